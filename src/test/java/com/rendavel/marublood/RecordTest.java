package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class RecordTest extends AppTestCase {

    private static final int[] PICKERS = {R.id.number_pickerA, R.id.number_pickerA1, R.id.number_pickerB, R.id.number_pickerB1,
            R.id.number_pickerAB, R.id.number_pickerAB1, R.id.number_pickerO, R.id.number_pickerO1};

    private String quantity(String group) {
        return api.answer("GetBloodGroupRec", params("bb_id", "1")).replaceAll(".*\"blood_group\":\"" + group.replace("+", "\\+")
                + "\",\"quantity\":\"(\\d*)\".*", "$1");
    }

    @Test
    public void eachPickersQuantityIsSaved() throws Exception {
        pref("user_id", "1");
        Main main = openMain("helpline");
        View page = tap(main, R.id.drawerSaveRecord);
        for (int i = 0; i < PICKERS.length; i++) {
            for (int swipes = 0; swipes < i; swipes++) {
                swipe(page.findViewById(PICKERS[i]), 100);
            }
        }
        page.findViewById(R.id.btn_record).performClick();
        waitFor(() -> api.records.size() == 8 && "Successfully Saved".equals(toast()));
        assertEquals("0", quantity("A+"));
        assertEquals("1", quantity("A-"));
        assertEquals("7", quantity("O-"));
        assertEquals(Main.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void storedQuantitiesAreLoadedChangedAndUpdated() throws Exception {
        String[] groups = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        for (int i = 0; i < groups.length; i++) {
            api.answer("addBloodGroupRec", params("bb_id", "1", "blood_group", groups[i], "quantity", String.valueOf(10 + i)));
        }
        pref("user_id", "1");
        Main main = openMain("helpline");
        View page = tap(main, R.id.drawerEditRecord);
        waitFor(() -> text(page, R.id.number_pickerA).equals("10"));
        for (int i = 0; i < PICKERS.length; i++) {
            assertEquals(String.valueOf(10 + i), text(page, PICKERS[i]));
        }
        swipe(page.findViewById(R.id.number_pickerAB1), 100);
        swipe(page.findViewById(R.id.number_pickerO), -100);
        page.findViewById(R.id.btn_record).performClick();
        waitFor(() -> quantity("AB-").equals("16") && "Successfully Updated".equals(toast()));
        assertEquals("15", quantity("O+"));
        assertEquals("10", quantity("A+"));
    }
}
