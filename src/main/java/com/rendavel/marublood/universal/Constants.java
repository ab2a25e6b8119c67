/*
 * Holds one parsed row as eight strings read once from its JSON object; the fields are final and
 * the getters only read them, so a row never changes after construction.
 */
package com.rendavel.marublood.universal;

import org.json.JSONObject;

/**
 * One row of a list reply: a donor, a blood bank or a blood request.
 */
public class Constants {

    /**
     * All row kinds share these eight fields; whichever ones a row lacks stay empty.
     */
    private final String full_name, phone, other_notes, blood_group, latitude, longitude,
            hospital_name, required_time;

    // A field the row leaves out reads as ""
    public Constants(JSONObject row) {
        // optString coerces numbers to text, so "phone":2000003 reads as "2000003".
        full_name = row.optString("full_name");
        phone = row.optString("phone");
        other_notes = row.optString("other_notes");
        blood_group = row.optString("blood_group");
        latitude = row.optString("latitude");
        longitude = row.optString("longitude");
        hospital_name = row.optString("hospital_name");
        required_time = row.optString("required_time");
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOther_notes() {
        return other_notes;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getRequired_time() {
        return required_time;
    }
}
