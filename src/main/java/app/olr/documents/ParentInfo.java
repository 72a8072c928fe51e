package app.olr.documents;

import java.util.List;

/**
 * A parent found by the OLR parent search, read by ParentSearchHandler from a
 * SearchedParentInfoRecord element, with the students linked to it.
 */
public class ParentInfo {
	public String parentGu = "";
	public String relationType = "";
	public String contactAllowed = "";
	public String educationalRights = "";
	public String hasCustody = "";
	public String parentVue = "";
	public String mailingsAllowed = "";
	public String parentName = "";
	public String deceased = "";
	public String email = "";
	public String primaryPhoneContact = "";
	public String primaryPhoneExt = "";
	public String primaryPhoneListed = "";
	public String primaryPhoneType = "";
	public String primaryPhone = "";
	public String phoneNumberWithExt = "";
	/** Saved photo's file name (parentGu + ".png"), or "" when there is none. */
	public String photoFile = "";
	public List<AssociatedStudent> students;
}
