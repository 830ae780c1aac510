/*
 * Shows the details screen for a custom service order. initView inflates the layout and fills
 * every @ViewInject field. initTitle sets up the title bar with a back button and a delete button.
 * initData attaches a grid of placeholder images, and initClick wires the listeners. The user can
 * pick an appointment date from a date picker and a time slot from a two-item list, and each
 * choice is written straight into its label. The delete button only shows a toast.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyDatePickerDialog;
import com.belrolix.belrolix.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 定制服务订单详情
 * 
 */
public class CustomOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_customorder_state)
	private TextView tv_customorder_state;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_place_order_time)
	private TextView tv_place_order_time;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.tv_ticket)
	private TextView tv_ticket;
	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.tv_user_car)
	private TextView tv_user_car;
	@ViewInject(R.id.tv_user_car_details)
	private TextView tv_user_car_details;
	@ViewInject(R.id.tv_plan)
	private TextView tv_plan;
	@ViewInject(R.id.tv_service_time)
	private TextView tv_service_time;
	@ViewInject(R.id.iv_store_route)
	private ImageView iv_store_route;
	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;
	@ViewInject(R.id.tv_store_info)
	private TextView tv_store_info;
	@ViewInject(R.id.ll_already_pay)
	private LinearLayout ll_already_pay;
	@ViewInject(R.id.iv_pay_type)
	private ImageView iv_pay_type;
	@ViewInject(R.id.tv_pay_type)
	private TextView tv_pay_type;
	@ViewInject(R.id.tv_already_pay)
	private TextView tv_already_pay;
	@ViewInject(R.id.tv_to_pay)
	private TextView tv_to_pay;
	@ViewInject(R.id.tv_pay_order_time)
	private TextView tv_pay_order_time;
	@ViewInject(R.id.ll_appointment_date_time)
	private LinearLayout ll_appointment_date_time;
	@ViewInject(R.id.tv_appointment_date)
	private TextView tv_appointment_date;
	@ViewInject(R.id.tv_appointment_time_nopressed)
	private TextView tv_appointment_time_nopressed;
	@ViewInject(R.id.tv_appointment_time)
	private TextView tv_appointment_time;
	@ViewInject(R.id.tv_plan_good)
	private TextView tv_plan_good;
	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;
	@ViewInject(R.id.tv_buyer_name)
	private TextView tv_buyer_name;
	@ViewInject(R.id.tv_unit_price)
	private TextView tv_unit_price;
	@ViewInject(R.id.rl_accept_plan)
	private RelativeLayout rl_accept_plan;
	@ViewInject(R.id.tv_accept_type)
	private TextView tv_accept_type;
	@ViewInject(R.id.tv_accept_request)
	private TextView tv_accept_request;
	@ViewInject(R.id.gv_accept_request)
	private MyGridView gv_accept_request;
	/**
	 * These two buttons are looked up by id in initTitle rather than injected, so initClick needs
	 * initTitle to have run first or setOnClickListener would be called on null.
	 */
	private Button bt_left, bt_right;
	private ImageAdapter mImageAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_customorder_details);
		// The injection resolves ids inside the content view, so it must follow setContentView.
		ViewUtils.inject(this);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("删除订单");
	}

	@Override
	protected void initData() {
		// This depends on initView having injected gv_accept_request; otherwise setAdapter would
		// be called on null.
		mImageAdapter = new ImageAdapter();
		gv_accept_request.setAdapter(mImageAdapter);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		tv_appointment_date.setOnClickListener(this);
		tv_appointment_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id, and any view not listed here falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.tv_appointment_date:
			Toast.makeText(this, "预约日期", Toast.LENGTH_SHORT).show();
			showAppointmentDateDialog();
			break;
		case R.id.tv_appointment_time:
			Toast.makeText(this, "预约时间", Toast.LENGTH_SHORT).show();
			showAppointmentTimeDialog();
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			Toast.makeText(this, "删除订单", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 预约日期
	private void showAppointmentDateDialog() {
		MyDatePickerDialog dateDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1, and %02d pads: monthOfYear 2
				// with dayOfMonth 5 becomes "-03-05".
				String theDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				tv_appointment_date.setText(theDate);
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH));
		// The dialog opens on today's date, taken from three separate Calendar.getInstance calls.
		dateDialog.setTitle("预约日期");
		dateDialog.show();
	}

	// 预约时间
	private void showAppointmentTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The array is final so the anonymous listener can index it; which is the tapped row, 0 or
		// 1, and the label gets that row's full text.
		final String[] times = { "上午: 9:00~10:00", "下午: 14:00~15:00" };
		builder.setTitle("预约时间");
		builder.setItems(times, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String theTime = times[which];
				tv_appointment_time.setText(theTime);
			}
		});
		builder.show();
	}

	/**
	 * Feeds the grid a fixed three cells that all show the same default drawable; getItem returns
	 * null, so no cell carries data.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are. A new ImageView is sized to a square a
			// quarter of the screen width (a 1080 px wide display gives 270 by 270), and FIT_XY
			// stretches the image to fill it.
			if (convertView == null) {
				convertView = new ImageView(UIUtils.getContext());
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(getWindowManager()
						.getDefaultDisplay().getWidth() / 4, getWindowManager().getDefaultDisplay().getWidth() / 4);
				convertView.setLayoutParams(params);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			}
			((ImageView) convertView).setImageResource(R.drawable.ic_user_default);
			return convertView;
		}
	}
}
