/*
 * Carries the result of one network request: a status code and the response text. A new instance
 * starts as SUCCESS with empty data, so callers must set any failure code themselves.
 */
package com.telvanix.network;

public class OperationOutcome {

	
	public enum OutcomeCode
	{
		SUCCESS,
		FAILURE,
		HTTPFAILURE,
		NOCONNECTION;
	}
	
	private OutcomeCode outcome;
	
	private String returnData;
	
	public OperationOutcome()
	{
		outcome = OutcomeCode.SUCCESS;
		returnData = "";
	}
	
	public OutcomeCode getOutcome() {
		return outcome;
	}

	public void setOutcome(OutcomeCode outcome) {
		this.outcome = outcome;
	}

	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}
	
	
}
