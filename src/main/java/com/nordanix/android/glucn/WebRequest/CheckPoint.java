/*
 * Builds a level picker screen in code: a spinner filled from levelNames sits above a row with an
 * OK and a Cancel button. Selecting an entry only prints the name and a trimmed form of it to
 * standard output. The OK handler is empty, while Cancel or an empty selection closes the
 * activity.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class CheckPoint extends Activity{

	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	
	/**
	 * 41 entries; a spinner position indexes straight into this array.
	 */
	public static final String[] levelNames=
		{
			"第1关","第2关","第3关","第4关","第5关","第6关","第7关","第8关","第9关","第10关",
			"第11关","第12关","第13关","第14关","第15关","第16关","第17关","第18关","第19关","第20关",
			"第21关","第22关","第23关","第24关","第25关","第26关","第27关","第28关","第29关","第30关",
			"第31关","第32关","第33关","第34关","第35关","第36关","第37关","第38关","第39关","第40关",
			"第41关"
		};
	
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setTitle("请选择游戏关卡");
		LinearLayout layoutRoot = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			          LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutRoot.setLayoutParams(params);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		  
		spinner = new Spinner(this);
		// The adapter wraps levelNames, so spinner positions 0 to 40 map directly to its entries.
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,levelNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		
		// Both buttons share this params object with weight 1.0, so they split the row width
		// equally.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(20, 80, 1.0f);	
	    Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setLayoutParams(btnParams);
		
		Button btnCancel = new Button(this);
		btnCancel.setLayoutParams(btnParams);
		btnCancel.setText("取消");
		
	    // The row size is fixed in pixels, 300 wide and 80 high, and does not follow the screen
	    // width.
	    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(300, 80, 1.0f);	
	    LinearLayout buttonRow = new LinearLayout(this);
	    buttonRow.setLayoutParams(buttonRowParams);
	    buttonRow.setOrientation(LinearLayout.HORIZONTAL);

	    buttonRow.addView(btnOk);
	    buttonRow.addView(btnCancel);
	    
	    layoutRoot.addView(spinner);
	    layoutRoot.addView(buttonRow);
	  
	    this.setContentView(layoutRoot);
	    
	    btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
													
			}
		});
	    
	    btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		/**
		 * The spinner also calls this for its initial selection, so position 0 is printed as soon
		 * as the screen appears.
		 */
		public void onItemSelected(AdapterView<?> parent,View view,int position,long id){

	        System.out.println(levelNames[position]);
			// substring(1, length - 1) drops the first and last character; for "第12关" this leaves
			// "12".
			System.out.println(levelNames[position].substring(1, levelNames[position].length() - 1));
		}
		/**
		 * Closes the activity when the selection becomes empty.
		 */
		public void onNothingSelected(AdapterView<?> parent){
			finish();
		}
	}
}
