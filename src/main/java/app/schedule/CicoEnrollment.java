package app.schedule;

import com.fendanix.AdminVUE.CICO.CicoGroup;

import java.util.List;

/**
 * One StudentCICOEnrollment of the CICO dashboard: its attributes, and the schedules, groups and
 * expectations nested in it.
 */
public class CicoEnrollment {

	public String id;
	public String goal;
	public String totalScore;
	public String start;
	public String startDate;
	public String end;
	public String endDate;

	public List<SextetRecord> schedules;
	public List<CicoGroup> groups;
	public List<PairRecord> expectations;

}
