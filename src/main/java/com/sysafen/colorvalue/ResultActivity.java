/*
 * Shows the result of one detection: it reads the score and attributes that MainActivity put into
 * its Intent, animates the score in a RiseNumberTextView, writes the age, gender, race and smiling
 * labels, and loads the tested image from the passed path or, when none is passed, from the saved
 * bitmap.png. One button finishes the activity to return to the picker. The other captures the
 * screen without the status bar, saves it as cutscreen in the CutScreen folder and offers it
 * through a share chooser.
 */
package com.sysafen.colorvalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysafen.colorvalue.risenumber.RiseNumberTextView;
import com.sysafen.colorvalue.utils.ScreenUtils;

import java.io.File;

public class ResultActivity extends Activity {

	ImageView imageView = null;
	//测试图片的路径
	String imagePath = null;
	//相机拍摄压缩后的图片路径
	String resultImage = null;

	private TextView tv_age;
	private TextView tv_gender;
	private TextView tv_race;
	private TextView tv_smiling;
	
	/**
	 * Static, so it is set before the instance path fields that use it are initialized.
	 */
	private static final String SDCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as in MainActivity.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		
		tv_age = (TextView)findViewById(R.id.textView2);
		tv_gender = (TextView)findViewById(R.id.textView3);
		tv_race = (TextView)findViewById(R.id.textView4);
		tv_smiling = (TextView)findViewById(R.id.textView5);
		RiseNumberTextView rnTextView = (RiseNumberTextView) findViewById(R.id.tv_colorValue);
		imageView = (ImageView)findViewById(R.id.iv_result);

		Button button = (Button)findViewById(R.id.btn_again_test);
		Button share = (Button)findViewById(R.id.btn_share_colorvalue);

		// Any exception in this block is caught and ignored, so the rest of the block is skipped
		// but the button listeners below are still set.
		try{
			//从主界面获取的数据显示在对应的布局
			Intent intent = this.getIntent();
			// The cast truncates: a weight of 58.7 becomes 58 and the counter runs to 68.
			int weight = (int) intent.getDoubleExtra("weight",0);
			rnTextView.withNumber(weight +10);	
			rnTextView.setDuration(4000);
			rnTextView.start();

			// Missing extras default to 0, giving 0±0.
			tv_age.setText("年龄:"+""+intent.getIntExtra("ageValue",0)+"±"+intent.getIntExtra("ageRange", 0));
			tv_gender.setText("性别:"+""+genderConvert(intent.getStringExtra("genderValue")));
			tv_race.setText("肤色:"+""+raceConvert(intent.getStringExtra("raceValue")));
			// Smiling is truncated: 73.9 shows as 73%.
			tv_smiling.setText("微笑度:"+""+(int)intent.getDoubleExtra("smilingValue",0)+"%");

			//加载测试的图片显示
			imagePath = intent.getStringExtra("imagePath");
			// MainActivity sends a null imagePath after a camera capture.
			if(imagePath==null){
				resultImage = fileBitmapPath+"/bitmap.png";	
				imageView.setImageURI(Uri.parse(resultImage));
			}else{
				imageView.setImageURI(Uri.parse(imagePath));
			}
		}catch (Exception e){
			
		}
		
		/**
		 * 重新测试按钮
		 */
		button.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ResultActivity.this.finish();
			}
		});
		/**
		 * 分享按键，截屏后将结果以图片的形式分享
		 */
		share.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The screenshot is saved before the share intent is built, so the file named by
				// photoUri exists when the chooser opens.
				Bitmap cutScreen = ScreenUtils.snapShotWithoutStatusBar(ResultActivity.this);
				ImageTools.savePhotoToSDCard(cutScreen, fileCutScreenPath, "cutscreen");
				String photoUri = fileCutScreenPath+"/cutscreen.png";
				SharePhoto(photoUri, ResultActivity.this);
			}
		});
	}
	/**
	 * 英文翻译成中文
	 */
	private static String genderConvert(String gender){
		// Null or any value other than Male and Female falls back to 男性.
		String g = "男性";
		if("Male".equals(gender)){
			g = "男性";
		}else if("Female".equals(gender)){
			g = "女性";
		}
		return g;
	}
	private static String raceConvert(String race){
		// Any unrecognized or null race falls back to 黄色, the same as Asian.
		String g = "黄色";
		if("Asian".equals(race)){
			g = "黄色";
		}else if("White".equals(race)){
			g = "白色";
		}else if("Black".equals(race)){
			g = "黑色";
		}		
		return g;
	}

	public void SharePhoto(String photoUri,Activity activity){

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Sends the saved file by its file URI.
		shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(photoUri)));	
		shareIntent.setType("image/jpeg");			
		startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
	}
	
	/**
	 * Same calculation as in MainActivity: a third of the screen width in pixels.
	 */
	public static int getScreenWidth(Context context){
		   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		   DisplayMetrics outMetrics = new DisplayMetrics();
		   wm.getDefaultDisplay().getMetrics(outMetrics);
		   return outMetrics.widthPixels/3;
		  }
	public void Toast(String text){


		View toastRoot = getLayoutInflater().inflate(R.layout.custom_toast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastRoot);

		// Places the toast a third of the screen width below the centre.
		toast.setGravity(Gravity.CENTER, 0, getScreenWidth(getApplicationContext()));
		TextView tv = (TextView) toastRoot.findViewById(R.id.tv_custom_toast);
		tv.setText(text);
		toast.show();
	}
	/**
	 * 保存分享图片地址
	 */
	private final String fileCutScreenPath = SDCardRootPath+"/ColorValue/CutScreen";
	/**
	 * 保存压缩后图片的路径
	 */
	private final String fileBitmapPath = SDCardRootPath+"/ColorValue/Bitmap";
}
