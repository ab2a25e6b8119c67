/*
 * Lets a blood bank view and edit its stock count for each of eight blood groups. On creation it
 * fetches the stored counts from the server and saves each one with Utills.savePreferences under
 * the group's label, such as "A+". It then shows them in eight swipe pickers. Turning a picker
 * writes the new count back to the same key, so these preference keys are the state the pickers,
 * the fetch and the save share. Pressing the record button reads all eight keys into fields and
 * posts one update per group. A reply counter sends the user to the main screen once all eight
 * succeed.
 */
package com.rendavel.marublood.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rendavel.marublood.Main;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.AppController;
import com.rendavel.marublood.universal.Utills;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker listener interface itself, but onCreateView gives each picker its own
 * anonymous listener.
 */
public class Fragment_Edit_Blood_Bank_Record extends Fragment implements OnValueChangeListener{
	View myView;
	Context context;
	TextView btn_record;
	/**
	 * The button fills the eight quantity fields on each press. The update requests read them when
	 * Volley builds each body, so they must be set before the requests are queued. user_id is sent
	 * as bb_id by the fetch and by every update.
	 */
	String strA,strA1,strB,strB1,strO,strAB,strAB1,strO1,user_id;
	/**
	 * Counts the successful update replies since the last button press; onGroupUpdated compares it
	 * with 8.
	 */
	int updatedGroups;
	SwipeNumberPicker number_pickerA,number_pickerA1,number_pickerB,number_pickerB1,number_pickerAB,number_pickerAB1,number_pickerO,number_pickerO1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		myView = inflater.inflate(R.layout.fragment_edit_blood_record, container,false);
		context=getActivity();
		user_id=Utills.getPreferences("user_id", context);
		// The views must be bound before getRecord is queued, because its reply writes into the
		// pickers.
		initilizeView();
		getRecord();
		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Each press rereads the eight keys, so the values sent are whatever the fetch or
				 // the latest picker change last saved.
				 strA=Utills.getPreferences("A+", context);
				 strA1=Utills.getPreferences("A-", context);
				 strB1=Utills.getPreferences("B-", context);
				 strB=Utills.getPreferences("B+", context);
				 strO=Utills.getPreferences("O+", context);
				 strAB1=Utills.getPreferences("AB-", context);
				 strAB=Utills.getPreferences("AB+", context);
				 strO1=Utills.getPreferences("O-", context);
				 // Reset so that this press's replies are counted from zero.
				 updatedGroups=0;
				// send one update request per blood group
				for(int i=0 ;i<=7;i++){
				  if(i==0){
					 updateBloodRecordAPositive();
				 }else if(i==1){
					 updateBloodRecordANegative();
				 }else if(i==2){
					 updateBloodRecordBPositive();
				 }else if(i==3){
					 updateBloodRecordBneg();
				 }else if(i==4){
					 updateBloodRecordABPositive();
				 }else if(i==5){
					 updateBloodRecordABNeg();
				 }else if(i==6){
					 updateBloodRecordOPositive();
				 }else if(i==7){
					 updateBloodRecordONeg();
				 }
				}
				
			}
		});
		// Each picker saves its new value as a string under its group's label, the same key that
		// getRecord fills and the button reads. For example, swiping A+ to 7 stores "7" under
		// "A+", and the next press sends quantity 7.
		number_pickerA.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("A+",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        
        
        number_pickerA1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("A-",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerB.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("B+",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerB1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("B-",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerAB.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("AB+",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerAB1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("AB-",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerO.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
                Utills.savePreferences("O+",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Same pattern for O-, the last of the eight keys.
        number_pickerO1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue,
                                         int newValue) {
            	Utills.savePreferences("O-",String.valueOf(newValue),context);
                Toast.makeText(getActivity(), "Value"+newValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
		return myView;
	}

	/**
	 * Binds the eight pickers and the button. A picker whose ID ends in 1 belongs to a negative
	 * group, as its listener's key shows: number_pickerA1 saves under "A-".
	 */
	private void initilizeView() {
		number_pickerA=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerA);
		number_pickerA1=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerA1);
		number_pickerB=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerB);
		number_pickerB1=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerB1);
		number_pickerAB=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerAB);
		number_pickerAB1=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerAB1);
		number_pickerO=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerO);
		number_pickerO1=(SwipeNumberPicker)myView.findViewById(R.id.number_pickerO1);
		btn_record=(TextView)myView.findViewById(R.id.btn_record);
		
	}
	// Called on each group's reply: only all eight updated is a success
	private void onGroupUpdated() {
		// Because of the pre-increment, the eighth reply makes the counter equal 8. A failed
		// request goes to its error listener and never counts. With one failure the counter stops
		// at 7, and neither the toast nor the navigation happens.
		if (++updatedGroups == 8) {
			Toast.makeText(context, "Successfully Updated", Toast.LENGTH_SHORT).show();
			// Calling startActivity from a fragment that is not attached to an activity throws
			// IllegalStateException. That can happen if the user leaves before the last reply
			// arrives.
			if (isAdded()) {
				Intent intent=new Intent(context, Main.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Posts the A+ count. The seven methods below differ only in which quantity field and which
	 * blood_group label they send. Any successful reply counts toward onGroupUpdated without its
	 * body being checked. An error shows Volley's error text.
	 */
	private void updateBloodRecordAPositive() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strA);
				params.put("blood_group","A+");
			
				

				return params;
			}
		};
		// AppController holds the app-wide request queue. Volley delivers replies on the main
		// thread, which lets the listeners show toasts and start activities.
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	private void updateBloodRecordANegative() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strA1);
				params.put("blood_group","A-");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	private void updateBloodRecordBPositive() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strB);
				params.put("blood_group","B+");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	/**
	 * Posts the B- count taken from strB1.
	 */
	private void updateBloodRecordBneg() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strB1);
				params.put("blood_group","B-");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	private void updateBloodRecordABPositive() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strAB);
				params.put("blood_group","AB+");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	/**
	 * Posts the AB- count taken from strAB1.
	 */
	private void updateBloodRecordABNeg() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strAB1);
				params.put("blood_group","AB-");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
		
	}
	private void updateBloodRecordOPositive() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strO);
				params.put("blood_group","O+");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	/**
	 * Last of the eight; with it, the button's loop has queued every group.
	 */
	private void updateBloodRecordONeg() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?update_BloodGroupRec=update_BloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						onGroupUpdated();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("bb_id", user_id);
				params.put("quantity",strO1);
				params.put("blood_group","O-");
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
		
	}
	/**
	 * Fetches this bank's stored counts, saves them under the group labels, then fills the pickers
	 * from those saved values.
	 */
	private void getRecord() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://api-host.example/app/api.php?GetBloodGroupRec=GetBloodGroupRec",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						Log.d("InputStream", response);
						try {
							JSONObject mainObj = new JSONObject(response); // parse the response
							// getJSONArray throws JSONException if "data" is missing or is not an
							// array. The outer catch then shows a toast and returns early, so the
							// pickers are not filled.
							JSONArray jsonArray = mainObj.getJSONArray("data");
							Utills.DonorsList.clear();
	                           
	                           try {
	                        	   
									// Example: the entry {"blood_group":"ab+","quantity":"4"}
									// matches "AB+" case-insensitively and saves "4" under "AB+".
									// A label outside the eight matches no branch and is skipped.
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jsonObject = jsonArray.getJSONObject(i);
										// getString throws JSONException if an entry lacks any of
										// these three keys.
										String stor_id=jsonObject.getString("bstore_id");
										String Blood_group=jsonObject.getString("blood_group");
										String quantity=jsonObject.getString("quantity");
										if(Blood_group.equalsIgnoreCase("A+")){
											Utills.savePreferences("A+",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("A-")){
											Utills.savePreferences("A-",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("B-")){
											Utills.savePreferences("B-",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("B+")){
											Utills.savePreferences("B+",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("O+")){
											Utills.savePreferences("O+",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("AB-")){
											Utills.savePreferences("AB-",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("AB+")){
											Utills.savePreferences("AB+",quantity,context);
										}else if(Blood_group.equalsIgnoreCase("O-")){
											Utills.savePreferences("O-",quantity,context);
										}
										
										
										

									}


								} catch (JSONException | IndexOutOfBoundsException e1) {
									// A bad entry ends the loop here but keeps the entries already
									// saved. Unlike the outer catch, this path still refreshes the
									// pickers below.
									e1.printStackTrace();
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
								return;
							}
						// These locals shadow the fields of the same names; only the button sets
						// the fields. A group absent from the response shows whatever was saved
						// under its key before.
						String strA=Utills.getPreferences("A+", context);
						String strA1=Utills.getPreferences("A-", context);
						String strB1=Utills.getPreferences("B-", context);
						String strB=Utills.getPreferences("B+", context);
						String strO=Utills.getPreferences("O+", context);
						String strAB1=Utills.getPreferences("AB-", context);
						String strAB=Utills.getPreferences("AB+", context);
						String strO1=Utills.getPreferences("O-", context);
						
						// Each picker is set from its group's key, so the label-to-picker pairing
						// must match the one in the listeners.
						number_pickerA.setText(strA);
						number_pickerA1.setText(strA1);
						number_pickerB1.setText(strB1);
						number_pickerB.setText(strB);
						number_pickerO.setText(strO);
						number_pickerAB1.setText(strAB1);
						number_pickerAB.setText(strAB);
						number_pickerO1.setText(strO1);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a failed fetch the pickers are not filled from preferences.
						Toast.makeText(context, error.toString(),Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				 // The fetch sends only bb_id, unlike the updates, which add quantity and
				 // blood_group.
				 params.put("bb_id", user_id);
			
				

				return params;
			}
		};
		AppController.getInstance().getRequestQueue().add(postRequest);
	}
	@Override
	public boolean onValueChange(SwipeNumberPicker view, int oldValue,
			int newValue) {
		return false;
	}

}
