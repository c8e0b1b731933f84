/*
 * Plain holder for six survey attributes (three integer metrics, a class name, and a reward name
 * and value), set in the constructor but left as public mutable fields.
 */
package app.device;

public class SurveyInfo {
	public int surveyCpa;
	public int surveyIr;
	public int surveyLoi;
	public String surveyClass;
	public String rewardName;
	public int rewardValue;

	public SurveyInfo(int surveyCpa, int surveyIr, int surveyLoi, String surveyClass, String rewardName, int rewardValue) {
		this.surveyCpa = surveyCpa;
		this.surveyIr = surveyIr;
		this.surveyLoi = surveyLoi;
		this.surveyClass = surveyClass;
		this.rewardName = rewardName;
		this.rewardValue = rewardValue;
	}

	/**
	 * Labels each field on one line; cpa 5 and ir 20 start the text with "SurveyInfo: surveyCPA: 5
	 * surveyIR: 20".
	 */
	@Override
	public String toString() {
		return "SurveyInfo: surveyCPA: " + surveyCpa
				+ " surveyIR: " + surveyIr
				+ " surveyLOI: " + surveyLoi
				+ " surveyClass: " + surveyClass
				+ " rewardName: " + rewardName
				+ " rewardValue: " + rewardValue;
	}
}
