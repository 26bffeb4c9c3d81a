/*
 * Hosts three child screens in one container and swaps between them with radio buttons.
 * initRadioBtns inflates the content layout and registers the buttons, onCreate sets that view and
 * opens ShouYe, and onCheckedChanged loads the screen of the newly checked button. The instance
 * and the default button are kept in static fields so other classes can reach them. The back key
 * finishes the whole group, and two static helpers give a list entry animation and a day
 * difference between date strings.
 */
package com.velrotec.pax.posonline.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CarListActivity extends AbstractMyActivityGroup {
	private static final String CONTENT_ACTIVITY_NAME_0 = "ShouYe";
	private static final String CONTENT_ACTIVITY_NAME_1 = "MyAttentionListActivity";
	private static final String CONTENT_ACTIVITY_NAME_2 = "MyZuiJinListActivity";
	private LayoutInflater layoutInflater;
	private Button btn_statuschoice;
	public static RadioButton rb_moren;
	public RadioButton rb_attention;
	public RadioButton rb_zuijin;
	private View content_view;
	public static CarListActivity instanse = null;
    public static boolean isClickList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content_view is inflated in initRadioBtns, so that must have run before this line.
		setContentView(content_view);
		instanse = this;
		setContainerView(CONTENT_ACTIVITY_NAME_0,
				ShouYe.class);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio change reports both the button losing the check and the one gaining it; only the
		// gaining one switches screens.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_moren:
				setContainerView(CONTENT_ACTIVITY_NAME_0, ShouYe.class);
				// Returning to ShouYe also closes its static sliding drawer if it was left open.
				if (ShouYe.slidingdrawer.isOpened()) {
					ShouYe.slidingdrawer.close();
				}
				break;
			case R.id.rb_attention:
				setContainerView(CONTENT_ACTIVITY_NAME_1,MyAttentionListActivity.class);
				break;
			case R.id.rb_zuijin:
				setContainerView(CONTENT_ACTIVITY_NAME_2,MyZuiJinListActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.container);
	}

	@Override
	protected void initRadioBtns() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = layoutInflater.inflate(R.layout.content, null);
		rb_moren = (RadioButton) content_view.findViewById(R.id.rb_moren);
		rb_attention = (RadioButton) content_view.findViewById(R.id.rb_attention);
		rb_zuijin = (RadioButton) content_view.findViewById(R.id.rb_zuijin);
		initRadioBtn(rb_moren);
		initRadioBtn(rb_attention);
		initRadioBtn(rb_zuijin);
	}
	
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	        // Every back key event is consumed. Only the first ACTION_DOWN without repeats clears
	        // isClickList and finishes, so holding back does not call finish again.
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	            	isClickList=false;
	            	finish();
	            }
	            return true;
	        }else{
	            return super.dispatchKeyEvent(event);
	        }
	    }
	 
	 /**
   	 * 列表显示的动画
   	 * */
   	public static LayoutAnimationController getListAnim() {
   		// Each row fades in over 200 ms while sliding down from one own height above. Since the
   		// set lasts 300 ms, the 0.5 delay starts each next row 150 ms after the previous one.
   		AnimationSet set = new AnimationSet(true);
   		Animation animation = new AlphaAnimation(0.0f, 1.0f);
   		animation.setDuration(200);
   		set.addAnimation(animation);

   		animation = new TranslateAnimation(
   				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
   				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
   				Animation.RELATIVE_TO_SELF, 0.0f);
   		animation.setDuration(300);
   		set.addAnimation(animation);
   		LayoutAnimationController controller = new LayoutAnimationController(
   				set, 0.5f);
   		return controller;
   	}
   	
   	
   
	@SuppressLint("SimpleDateFormat")
	public static long getQuot(String time1, String time2) {
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		ft.setTimeZone(TimeZone.getTimeZone("UTC"));// 按日历日相减，不受夏令时影响
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			quot = date1.getTime() - date2.getTime();
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return quot;
	}
   	
	
}
