/*
 * Shows a list of inpatient fee records parsed from the incoming JSON. It keeps the "t" value so
 * it can forward it. An empty list hides the list and error image and shows the no-data image
 * instead. Tapping a row turns that record into JSON, adds t, and opens FeeDetailActivity, which
 * reads t to choose its query shape.
 */
package com.wellebex.tafckyzxyy.activity.feequery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.FeeListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent=R.id.layout_main,value = R.layout.activity_comlist)
public class FeeListActivity extends HsBaseActivity {

	/**
	 * Copied unchanged into each row's JSON, since FeeDetailActivity needs it to pick type 0 or 1.
	 */
	String t;
	
	@Override
	public void renderContentView(Bundle savedInstanceState,	JSONObject infoData) {
		
		JSONObject data = CommonManager.parseToData(infoData);
		t = JsonUtils.getStr(data, "t");
		List<FeeListData> list = FeeListData.parseFeeListData(data);
		// An empty list leaves the list without an adapter or click listener.
		if(list.size()==0){
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
			
		}else{
			vs.comlist.setAdapter(new FeeListAdapter(FeeListActivity.this,list));
			vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Reads the item through the adapter so the row's position maps to the same
					// FeeListData shown.
					FeeListAdapter adapter = (FeeListAdapter) parent.getAdapter();
					FeeListData data = adapter.getItem(position);
					JSONObject json = data.toJson();
					JsonUtils.put(json, "t", t);
					openActivity(makeStyle(FeeDetailActivity.class, 17, "住院费详情","back", "返回", null, null), json.toString());
				}
			});
		}
	}
	
	/**
	 * Binds FeeListData items to fee_list_item rows, reusing recycled row views.
	 */
	public class FeeListAdapter extends CustomListAdapter<FeeListData> {
		// 使用构造函数，将参数传入
		public FeeListAdapter(FeeListActivity activity, List<FeeListData> list) {
			// The activity argument is not used; the context comes from mThis.
			super(mThis, list);
		}

		/**
		 * Removes the item at position from the backing list when that list exists; it does not
		 * refresh the list on screen.
		 */
		public void delItem(int position) {
			if (mData != null)
				mData.remove(position);
		}

		/**
		 * These shared fields are reassigned for every row in getView, so they only hold the most
		 * recently bound row.
		 */
		private TextView checkCard;
		private TextView checkTimeinTextView;
		private TextView checkTimeoutTextView;
		private TextView depTextView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listView = convertView;
			if (convertView == null) {
				// Inflates a new row only when there is no recycled view to reuse.
				listView = mInflater.inflate(R.layout.fee_list_item, null);
			}

			checkCard = (TextView) listView.findViewById(R.id.zhuyuanhao);
			checkTimeinTextView = (TextView) listView.findViewById(R.id.ruyuan);
			checkTimeoutTextView = (TextView) listView.findViewById(R.id.chuyuan);
			depTextView = (TextView) listView.findViewById(R.id.depname);

			FeeListData feeData = getItem(position);

			checkCard.setText("住院号：" + feeData.getInsurance_no());
			depTextView.setText("科室：" + feeData.getHosDeptName());
			checkTimeinTextView.setText("入院日期：" + feeData.getHosInDate());
			checkTimeoutTextView.setText("出院日期：" + feeData.getHosOutDate());

			// Alternates row colours: even positions such as 0 and 2 get list_item_bg2, and odd
			// positions get list_item_bg1.
			int color = listView.getResources().getColor(R.color.list_item_bg1);
			if (position % 2 == 0)
				color = listView.getResources().getColor(R.color.list_item_bg2);
			listView.setBackgroundColor(color);

			return listView;
		}
	}
	

	class Views {
		private ImageView img_error,img_no_data;
		private ListView comlist;
	}

	@InjectAll Views vs;

	
}
