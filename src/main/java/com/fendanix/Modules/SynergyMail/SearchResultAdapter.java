/*
 * Backs a search-result list in the mail search activity with one BaseAdapter that can show any of
 * eight kinds of result. The constructor keeps whichever lists are non-null, and getCount and
 * getItem then use the first non-null list in a fixed order. Every row comes from one inflated
 * layout whose labels are filled for the kind being shown. Tapping a row hands its item to the
 * activity's addRecipientFromItem, except for the checkbox settings, which toggle in place. For
 * staff, parent, folder and course lists, binding the final row asks the activity to load another
 * page.
 */
package com.fendanix.Modules.SynergyMail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import app.mail.MailSetting;
import app.mail.ContactGroupInfo;
import app.mail.FolderEntry;
import app.mail.MailFolderItem;
import app.mail.MailHeader;
import app.mail.ParentInfo;
import app.mail.SectionInfo;
import app.mail.StaffEntry;

import java.util.List;

	public class SearchResultAdapter extends BaseAdapter {

		/**
		 * Each list stays null unless a non-null list was passed in, and the null checks
		 * throughout the class use that to decide which kind of result a call works on.
		 */
		List<StaffEntry> staffList = null;
		List<FolderEntry> folderList = null;
		List<ParentInfo> recipientList = null;
		List<SectionInfo> courseList = null;
		List<MailFolderItem> userGroupList = null;
		List<MailHeader> messageList = null;
		List<MailSetting> checkableList = null;
		List<ContactGroupInfo> mailList = null;
		String searchText = "";
		/**
		 * Receives tapped items and next-page requests from the rows.
		 */
		SynergyMailSearchForInternalAppsActivity activity;

		/**
		 * Stores the given lists by reference, not as copies, so later changes to those list
		 * objects are what getCount, getItem and getView see.
		 */
		public SearchResultAdapter(SynergyMailSearchForInternalAppsActivity activity, List<StaffEntry> staffList, List<ParentInfo> recipientList,
				List<FolderEntry> folderList, List<SectionInfo> courseList, List<MailFolderItem> userGroupList, List<MailHeader> messageList, List<MailSetting> checkableList, List<ContactGroupInfo> mailList, String searchText) {
			if (staffList != null)
				this.staffList = staffList;
			if (folderList != null)
				this.folderList = folderList;
			if (recipientList != null)
				this.recipientList = recipientList;
			if (courseList != null)
				this.courseList = courseList;
			if (userGroupList != null)
				this.userGroupList = userGroupList;
			if (messageList != null)
				this.messageList = messageList;
			if (checkableList != null)
				this.checkableList = checkableList;
			if (mailList != null)
				this.mailList = mailList;
			this.searchText = searchText;
			this.activity = activity;
		}

		// Asks the activity for the next page of the list currently shown
		private void loadMore() {
			// Only these four kinds page; groups, messages, checkbox settings and mail groups have
			// no next-page call here.
			if (staffList != null) {
				activity.loadNextStaff();
			} else if (recipientList != null) {
				activity.loadNextParents();
			} else if (folderList != null) {
				activity.loadNextStudents();
			} else if (courseList != null) {
				activity.loadNextClasses();
			}
		}

		/**
		 * True only when position is the final index of the first non-null paged list, checked
		 * folders first. Example: with 20 staff entries, position 19 returns true and 18 returns
		 * false. An empty list gives a last index of -1, which no row position matches.
		 */
		private boolean isLastPosition(int position) {
			if (folderList != null) {
				if (position == folderList.size() - 1) {
					return true;
				} else {
					return false;
				}
			} else if (staffList != null) {
				if (position == staffList.size() - 1) {
					return true;
				} else {
					return false;
				}
			} else if (recipientList != null) {
				if (position == recipientList.size() - 1) {
					return true;
				} else {
					return false;
				}
			} else if (courseList != null) {
				if (position == courseList.size() - 1) {
					return true;
				} else {
					return false;
				}
			}
			// Lists without paging, such as groups or messages, never count as being at the last
			// position.
			return false;
		}

		@Override
		public int getCount() {
			// The order here is staff, parents, folders, courses, groups, messages, checkbox
			// settings, then mail groups, and it decides whose size is reported. The count is zero
			// when every list is null.
			if (staffList != null)
				return staffList.size();
			else if (recipientList != null)
				return recipientList.size();
			else if (folderList != null)
				return folderList.size();
			else if (courseList != null)
				return courseList.size();
			else if (userGroupList != null)
				return userGroupList.size();
			else if (messageList != null)
				return messageList.size();
			else if (checkableList != null)
				return checkableList.size();
			else if (mailList != null)
				return mailList.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Uses the same precedence as getCount, so a position below the count indexes the same
			// list. It returns null only when every list is null.
			if (staffList != null)
				return staffList.get(position);
			else if (recipientList != null)
				return recipientList.get(position);
			else if (folderList != null)
				return folderList.get(position);
			else if (courseList != null)
				return courseList.get(position);
			else if (userGroupList != null)
				return userGroupList.get(position);
			else if (messageList != null)
				return messageList.get(position);
			else if (checkableList != null)
				return checkableList.get(position);
			else if (mailList != null)
				return mailList.get(position);
			else
				return null;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reaching the last row of a paged list triggers loading of the next page
			if (folderList != null || staffList != null || recipientList != null || courseList != null)
				if (isLastPosition(position)) {
					// Runs while the row is being bound, so each time the last row is bound,
					// another next-page request is sent.
					loadMore();
				}
			View v = convertView;
			// Reuses a recycled row when the list supplies one. Otherwise it inflates the
			// search-item layout with no parent, so it is not attached here.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.synergymail_searchitem, null);
			}
			ImageView image = (ImageView) v.findViewById(R.id.imageView);
			// Starts hidden because a recycled row may have shown a checkbox; only the
			// checkbox-settings branch makes it visible again.
			image.setVisibility(View.INVISIBLE);

			if (staffList != null) {
				final StaffEntry entry = staffList.get(position);
				TextView textLabelMain = (TextView) v.findViewById(R.id.textLabelMain);
				// An empty main label becomes "" while an empty detail label becomes a single
				// space. Both are set on each bind because a recycled row may still show the
				// previous item's text.
				if (entry.name.length() > 0) {
					textLabelMain.setText(entry.name);
				} else {
					textLabelMain.setText("");
				}
				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				if (entry.details.length() > 0) {
					textLabelDetails.setText(entry.details);
				} else {
					textLabelDetails.setText(" ");
				}
				TextView textViewStaffDesignation = (TextView) v.findViewById(R.id.textViewStaffDesignation);
				// Joins the two designations with a comma when both are present, e.g. "Teacher"
				// and "Coach" give "Teacher,Coach". Either one alone is shown as is, and neither
				// gives a single space.
				if (entry.designation.length() > 0) {
					if(entry.secondaryDesignation.length() > 0){
						textViewStaffDesignation.setText(entry.designation + "," + entry.secondaryDesignation);
					}else{
						textViewStaffDesignation.setText(entry.designation);
					}
				} else {
					if(entry.secondaryDesignation.length() > 0){
						textViewStaffDesignation.setText(entry.secondaryDesignation);
					}else{
						textViewStaffDesignation.setText(" ");
					}
				}

				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				// A new listener replaces the one left on a recycled row, so the tap acts on the
				// entry bound here. That entry is passed in the first argument slot of
				// addRecipientFromItem.
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.addRecipientFromItem(entry, null, null, null, null, null, null, null, "");
					}
				});
			} else if (recipientList != null) {
				// Parent rows show the formatted name with the associated student's name as
				// detail, and a tap passes the parent in the second slot.
				final ParentInfo parentInfo = recipientList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (parentInfo.formattedName.length() > 0) {
					textLabel.setText(parentInfo.formattedName);
				} else {
					textLabel.setText("");
				}
				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				if (parentInfo.associatedStudentName.length() > 0) {
					textLabelDetails.setText(parentInfo.associatedStudentName);
				} else {
					textLabelDetails.setText(" ");
				}

				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.addRecipientFromItem(null, parentInfo, null, null, null, null, null, null, "");
					}
				});
			} else if (folderList != null) {
				// Folder rows show name and details like staff rows, and a tap passes the folder
				// in the third slot.
				final FolderEntry folder = folderList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (folder.name.length() > 0) {
					textLabel.setText(folder.name);
				} else {
					textLabel.setText("");
				}
				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				if (folder.details.length() > 0) {
					textLabelDetails.setText(folder.details);
				} else {
					textLabelDetails.setText(" ");
				}

				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.addRecipientFromItem(null, null, folder, null, null, null, null, null, "");
					}
				});
			} else if (courseList != null) {
				final SectionInfo course = courseList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (course.courseTitle.length() > 0) {
					textLabel.setText(course.courseTitle);
				} else {
					textLabel.setText("");
				}
				TextView textViewStaffDesignation = (TextView) v.findViewById(R.id.textViewStaffDesignation);

				// Course labels are built without empty checks, so an empty value still shows its
				// caption, e.g. an empty room leaves "Room:" directly before " Period:". The
				// course goes in the fourth slot.
				textViewStaffDesignation.setText("Course ID:" + course.courseId + " Section:" + course.sectionId);

				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);

				textLabelDetails.setText(course.staffName + " Term:" + course.termCode + " Room:" + course.roomName + " Period:" + course.period + " Grade:" + course.gradeLowGradeHigh + " School:" + course.organizationName);

				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.addRecipientFromItem(null, null, null, course, null, null, null, null, "");
					}
				});
			} else if (userGroupList != null) {
				// Group rows show the member count, e.g. a userCount of 12 shows "Users:12". A tap
				// passes the group in the fifth slot.
				final MailFolderItem group = userGroupList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (group.name.length() > 0) {
					textLabel.setText(group.name);
				} else {
					textLabel.setText("");
				}

				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				textLabelDetails.setText("Users:" + group.userCount);
				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.addRecipientFromItem(null, null, null, null, group, null, null, null, "");
					}
				});
			}

			if (messageList != null) {
				// Message rows fill the labels like folder rows, and a tap passes the header in
				// the sixth slot.
				final MailHeader message = messageList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (message.name.length() > 0) {
					textLabel.setText(message.name);
				} else {
					textLabel.setText("");
				}

				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				if (message.details.length() > 0) {
					textLabelDetails.setText(message.details);
				} else {
					textLabelDetails.setText(" ");
				}
				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Taps on a message with an empty id do nothing; only a non-empty id
						// reaches the activity.
						if (message.id.length() > 0)
							activity.addRecipientFromItem(null, null, null, null, null, message, null, null, "");
					}
				});
			} else if (checkableList != null) {
				final MailSetting checkable = checkableList.get(position);

				// The image serves as the checkbox here. It is drawn from the item's selected
				// flag, so a recycled row shows this setting's state and not the last one bound.
				image.setVisibility(View.VISIBLE);
				if (checkable.selected) {
					image.setImageResource(R.drawable.checked);
				} else {
					image.setImageResource(R.drawable.unchecked);
				}

				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (checkable.gradeName.length() > 0) {
					textLabel.setText(checkable.gradeName);
				} else {
					textLabel.setText("");
				}
				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				// Cleared to "" because a setting row shows only its grade name.
				textLabelDetails.setText("");

				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				// This tap does not call the activity. The change stays in the MailSetting object,
				// which is the same object held in the list passed to the constructor.
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Toggles the checked state of the row
						if (checkable.selected) {
							// Both the icon and the model flag change. The next bind of this row
							// then draws the icon from checkable.selected and shows the same state.
							image.setImageResource(R.drawable.unchecked);
							checkable.selected = false;
						} else {
							image.setImageResource(R.drawable.checked);
							checkable.selected = true;
						}
					}
				});
			} else if (mailList != null) {
				final ContactGroupInfo mail = mailList.get(position);
				TextView textLabel = (TextView) v.findViewById(R.id.textLabelMain);
				if (mail.name.length() > 0) {
					textLabel.setText(mail.name);
				} else {
					textLabel.setText("");
				}
				TextView textLabelDetails = (TextView) v.findViewById(R.id.textLabelDetails);
				if (mail.description.length() > 0) {
					// Description and display combine as description(display), e.g. "Staff" and
					// "All" give "Staff(All)". Either one alone is shown as is, and neither gives
					// a single space.
					if(mail.display.length() > 0){
						textLabelDetails.setText(mail.description + "(" + mail.display + ")");
					}else{
						textLabelDetails.setText(mail.description);
					}
				} else {
					if(mail.display.length() > 0){
						textLabelDetails.setText(mail.display);
					}else{
						textLabelDetails.setText(" ");
					}
				}
				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Mail groups go in the eighth slot. In every call in this adapter the
						// seventh slot is null and the last argument is "".
						activity.addRecipientFromItem(null, null, null, null, null, null, null, mail, "");
					}
				});
			}

			return v;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the positions themselves, so an id names a row only until the shown list
			// changes.
			return position;
		}
	}
