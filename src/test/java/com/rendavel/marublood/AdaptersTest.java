/*
 * Checks the four list adapters on one-row lists built from JSON: donor and request rows get their
 * group's badge drawable and label, bank rows show the name's first letter, the notes and the
 * phone, and nameless rows leave the name view empty. Views from a bank adapter keep the context
 * it was created with, even after more adapters are made on an activity.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.rendavel.marublood.activities.MainActivity;
import com.rendavel.marublood.adaptors.AllBlodBanksListAdapter;
import com.rendavel.marublood.adaptors.AllDonarsListAdapter;
import com.rendavel.marublood.adaptors.BloodRequestsListAdapter;
import com.rendavel.marublood.adaptors.NearestBanksListAdapter;
import com.rendavel.marublood.universal.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class AdaptersTest extends AppTestCase {

    /**
     * Wraps one JSON object as a one-row list, the shape every adapter here takes.
     */
    private static ArrayList<Constants> rows(String json) throws Exception {
        ArrayList<Constants> rows = new ArrayList<>();
        rows.add(new Constants(new JSONObject(json)));
        return rows;
    }

    @Test
    public void donorAndRequestBadgesTakeTheGroupsColour() throws Exception {
        // groups and badges are parallel arrays: index 4 pairs "AB+" with ab_pos.
        String[] groups = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        int[] badges = {R.drawable.a_pos, R.drawable.a_neg, R.drawable.b_pos, R.drawable.b_neg, R.drawable.ab_pos,
                R.drawable.ab_neg, R.drawable.o_pos, R.drawable.o_neg};
        for (int i = 0; i < groups.length; i++) {
            ArrayList<Constants> row = rows("{\"full_name\":\"Asha Rathore\",\"hospital_name\":\"City Hospital\",\"blood_group\":\""
                    + groups[i] + "\"}");
            for (ArrayAdapter<Constants> adapter : new ArrayAdapter[]{new AllDonarsListAdapter(app(), row),
                    new BloodRequestsListAdapter(app(), row)}) {
                // Passing null for convertView and parent makes the adapter inflate a fresh row.
                View view = adapter.getView(0, null, null);
                // The group is the assertion message, so a failure names it; getCreatedFromResId
                // tells which drawable backs the badge.
                assertEquals(groups[i], badges[i],
                        shadowOf(view.findViewById(R.id.iv_member_list_pic).getBackground()).getCreatedFromResId());
                assertEquals(groups[i], text(view, R.id.firstChar));
            }
        }
    }

    @Test
    public void bankRowsShowTheFirstLetterTheAddressAndThePhone() throws Exception {
        ArrayList<Constants> banks = rows("{\"full_name\":\"Paota Blood Bank\",\"other_notes\":\"Paota, Jodhpur\",\"phone\":\"0291-2000003\"}");
        for (ArrayAdapter<Constants> adapter : new ArrayAdapter[]{new AllBlodBanksListAdapter(app(), banks),
                new NearestBanksListAdapter(app(), banks)}) {
            View view = adapter.getView(0, null, null);
            // The first letter of "Paota Blood Bank" is "P".
            assertEquals("P", text(view, R.id.firstChar));
            assertEquals("Paota, Jodhpur", text(view, R.id.tv_doc_experience));
            assertEquals("0291-2000003", text(view, R.id.tv_doc_fee));
        }
    }

    @Test
    public void aRowWithoutANameHasNoFirstLetter() throws Exception {
        // There is no full_name key, so Constants reads the name as "".
        ArrayList<Constants> nameless = rows("{\"phone\":\"0291-2000003\",\"blood_group\":\"B+\"}");
        for (ArrayAdapter<Constants> adapter : new ArrayAdapter[]{new AllBlodBanksListAdapter(app(), nameless),
                new NearestBanksListAdapter(app(), nameless), new AllDonarsListAdapter(app(), nameless)}) {
            assertEquals("", text(adapter.getView(0, null, null), R.id.tv_doc_name));
        }
    }

    @Test
    public void bankRowsAreBuiltOnTheirOwnAdaptersScreen() throws Exception {
        ArrayList<Constants> banks = rows("{\"full_name\":\"Paota Blood Bank\"}");
        ArrayAdapter<Constants> all = new AllBlodBanksListAdapter(app(), banks), nearest = new NearestBanksListAdapter(app(), banks);
        // The later activity and the adapters made on it check that newer constructions leave the
        // context of earlier adapters unchanged.
        Activity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        new AllBlodBanksListAdapter(later, banks);
        new NearestBanksListAdapter(later, banks);
        // assertSame checks identity, so the row's context must be exactly the application object.
        assertSame(app(), all.getView(0, null, null).getContext());
        assertSame(app(), nearest.getView(0, null, null).getContext());
    }
}
