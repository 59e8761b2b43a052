/*
 * Gathers the sections of one record screen into a single object: a top message, blood sugar,
 * medication, blood pressure and BMI data. Each section is an independent reference that stays
 * null until its setter runs, so callers must null-check each section they read.
 */
package com.brinoto.member.bean;

public class RecordBeanV5 {
	private RecordTopMsgDto topMsgDto;
	private BloodSugarDto bloodSugarDto;
	private MedicationDto medicationDto;
	private BloodPressureDto bloodPressureDto;
	private BMIDto bmiDto;
	
	
	
	
	
	public RecordTopMsgDto getTopMsgDto() {
		return topMsgDto;
	}

	public void setTopMsgDto(RecordTopMsgDto topMsgDto) {
		this.topMsgDto = topMsgDto;
	}

	public BloodSugarDto getBloodSugarDto() {
		return bloodSugarDto;
	}

	public void setBloodSugarDto(BloodSugarDto bloodSugarDto) {
		this.bloodSugarDto = bloodSugarDto;
	}

	public MedicationDto getMedicationDto() {
		return medicationDto;
	}

	public void setMedicationDto(MedicationDto medicationDto) {
		this.medicationDto = medicationDto;
	}

	public BloodPressureDto getBloodPressureDto() {
		return bloodPressureDto;
	}

	public void setBloodPressureDto(BloodPressureDto bloodPressureDto) {
		this.bloodPressureDto = bloodPressureDto;
	}

	public BMIDto getBmiDto() {
		return bmiDto;
	}

	public void setBmiDto(BMIDto bmiDto) {
		this.bmiDto = bmiDto;
	}
	
}
