/*
 * Inflates the help line screen and binds its three text views for name, contact and email.
 * Nothing here sets their text, so they show whatever the layout gives them.
 */
package com.rendavel.marublood.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavel.marublood.R;

public class Fragment_Help_Line extends Fragment{
	View myView;
	TextView tv_Nmae,tv_contact,tv_email;
	private Context globalContext;
	private static int LOAD_IMAGE_RESULTS = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		globalContext=getActivity();
		myView = inflater.inflate(R.layout.fragment_helpline, container,false);
		tv_Nmae=(TextView)myView.findViewById(R.id.tv_Nmae);
		tv_contact=(TextView)myView.findViewById(R.id.tv_contact);
		tv_email=(TextView)myView.findViewById(R.id.tv_email);
		
		return myView;
	}


}
