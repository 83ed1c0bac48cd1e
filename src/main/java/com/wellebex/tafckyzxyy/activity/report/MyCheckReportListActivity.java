/*
 * Lists a patient's reports from the server data passed in by ReportValiCardActivity. The
 * patient's name and card are shown at the top. The reportType value is kept and copied into each
 * entry. An empty list shows the no-data image instead of the list. Tapping an entry sends that
 * entry's JSON, with reportType added, to MyCheckReportItemActivity. ReportListAdapter draws each
 * row with a title, time and department on alternating background colours.
 */
package com.wellebex.tafckyzxyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCheckReportListActivity extends HsBaseActivity{

	class Views
	{
		private TextView name;
		private TextView card;
		private ImageView img_error;
		private ImageView img_no_data;
		private ListView comlist;
	}

	
	@InjectAll
	Views vs;

	/**
	 * Read once in renderContentView and added to the JSON of every entry the user opens.
	 */
	private int  reportType;//报告单类型

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject msgObj) {
		
		JSONObject objData = CommonManager.parseToData(msgObj);
		//设置就诊人信息
		String name = JsonUtils.getStr(objData, "name");
		String card = JsonUtils.getStr(objData, "card");
		// Each header line is filled and made visible only when its value is present, so a missing
		// name or card leaves that view as the layout set it.
		if(name!=null)
		{
			vs.name.setText("就诊人姓名："+name);
			vs.name.setVisibility(View.VISIBLE);
		}
		if(card!=null)
		{
			vs.card.setText("就诊卡号："+card);
			vs.card.setVisibility(View.VISIBLE);
		}		
		
		reportType = JsonUtils.getInt(objData, "reportType");	
		List<ReportListData> data = ReportListData.parseReportListData(objData);
		// With no entries, the list and the error image are hidden and only the no-data image
		// shows. No adapter or click listener is attached in this case.
		if(data.size() ==0)
		{
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
		}
		else
		{
			ReportListAdapter adapter = new ReportListAdapter(this, data);
			vs.comlist.setAdapter(adapter);
			vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ReportListAdapter adapter = (ReportListAdapter) parent.getAdapter();
					ReportListData item = adapter.getItem(position);
					JSONObject ret = item.toJson();
					// The entry's own JSON is extended with reportType before being sent to the
					// detail screen as a string.
					JsonUtils.put(ret, "reportType",reportType);
					
					openActivity(
							makeStyle(MyCheckReportItemActivity.class, 17,
									"检查项详情", "back", "返回", null, null),
									ret.toString());
				}
			});
		}
	}
	
	public class ReportListAdapter  extends CustomListAdapter<ReportListData>{

		public ReportListAdapter(Context context, List<ReportListData> data) {
			super(context, data);
		}
		
		/**
		 * Removes an entry from the backing list, and does nothing when the list is null. The
		 * position must be within the list's range.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}
		
		
		/**
		 * The row views are held as adapter fields and looked up again on every getView call, so
		 * they only ever refer to the row being bound at that moment.
		 */
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		private TextView depTextView;
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled convertView is reused. A new row is inflated only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycheckreport, null);
			}
			checkTitleTextView=(TextView) convertView.findViewById(R.id.item_check_list_title);
			checkTimeTextView=(TextView) convertView.findViewById(R.id.item_check_time_text);
			depTextView=(TextView) convertView.findViewById(R.id.item_dep_text);			
			
			ReportListData rlData = getItem(position);
			checkTitleTextView.setText(rlData.getItemSubClass());
			checkTimeTextView.setText(rlData.getCheckTime());
			depTextView.setText(rlData.getDep());

			// Rows alternate colours: even positions use list_item_bg2 and odd ones list_item_bg1.
			// For example, position 0 gets bg2, 1 gets bg1 and 2 gets bg2.
			int color = convertView.getResources().getColor(R.color.list_item_bg1);
			if (position % 2 == 0)
				color = convertView.getResources().getColor(R.color.list_item_bg2);
			convertView.setBackgroundColor(color);

			return convertView;
		}
	}
}
