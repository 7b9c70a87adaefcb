/*
 * Lets the user pick a gallery image or take a camera photo, shrinks it into the shared field img
 * and shows it, then, on the detect button, sends a reduced JPEG of img to the Face++ detection
 * service on a worker thread. The JSON reply returns through DetectCallback, whose handler reads
 * each face's age, gender, glass, race and smiling attributes into a Face, scores them with
 * FaceWeight and opens ResultActivity with the total and the attributes. img and fileSrc are set
 * in onActivityResult and read later by TestColorValue, so a picture must be chosen first; the
 * detect button checks img for null.
 */
package com.sysafen.colorvalue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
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

import com.facepp.error.FaceppParseException;
import com.facepp.http.HttpRequests;
import com.facepp.http.PostParameters;
import com.sysafen.colorvalue.customprogressdialog.CustomProgressDialog;
import com.sysafen.colorvalue.entity.Face;
import com.sysafen.colorvalue.utils.FaceWeight;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	//选用图库图片
	private final int PICTURE_CHOOSE = 1;
	//选用摄像机拍摄
	private final int CAMEAR_CHOSE = 2;
	//待测试图片预览
	private ImageView imageView = null;
	//face++ 的 key 和 secret
	private static final String API_KEY = "YOUR_API_KEY";
	private static final String API_SECRET = "YOUR_API_SECRET";
	/**
	 * The callback reads exactly these five objects under each face's attribute, and getJSONObject
	 * throws JSONException for a missing key, so dropping a name here sends every reply to the
	 * parse-error branch.
	 */
	private static final String API_ATTRIBUTE = "age,gender,glass,race,smiling";
	private static final String SET_MODE = "oneface";

	//存放图片
	public Bitmap img = null;
	//按钮监听器
	private Button buttonDetect = null;
	// facepp
	FaceppDetect faceppDetect = null;

	private static final int SCALE = 5;//照相机的照片压缩比例
	private static final int LOCALSCALE = 3;//本地的照片压缩比例

	//fileSrc，传递到ResultActivity的图片路径
	String fileSrc;

	//face类属性
	private Face face = null;
	/**
	 * These fields hold the face parsed most recently; each pass of the reply loop overwrites them
	 * and copies them into a new Face.
	 */
	private int ageRange;// 结果对称区间
	private int ageValue;// 结果平均值
	private String genderValue;// 结果性别
	private double genderConfidence;// 性别可信度
	private String glassValue;// 结果眼镜
	private double glassConfidence;// 眼镜可信度
	private String raceValue;// 结果人种
	private double raceConfidence;// 人种可信度
	private double smilingValue;// 结果微笑度

	/**
	 * Sum of the five FaceWeight scores for the latest face, sent as the double extra "weight".
	 */
	private double faceWeight = 0;
	//上次点击返回键的时间
	private long lastClickTime = 0;
	//加载图标
	private ProgressDialog dialog = null;

	/**
	 * 相机拍摄的图片路径
	 */
	private final String fileCmaeraPath = SDCardRootPath+"/ColorValue/Cmaera";
	/**
	 * 保存压缩后图片的路径
	 */
	private final String fileBitmapPath = SDCardRootPath+"/ColorValue/Bitmap";
	
	/**
	 * Being static, this is set when the class is initialized, before any instance field
	 * initializer runs, so the path fields declared earlier in the source still see the real root.
	 */
	private static final String SDCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_main);
		// The folders must exist before the camera writes into fileCmaeraPath or a bitmap is saved
		// into fileBitmapPath.
		createThreeFolder();//创建三个文件夹，以免后面无法保存图片
		
		//打开图库，从图库中选取图片
		Button btn_picture = (Button)findViewById(R.id.btn_chose_picture);
		btn_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen content URI comes back to onActivityResult under PICTURE_CHOOSE.
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PICTURE_CHOOSE);
			}
		});	
		//点击打开系统摄影
		Button btn_chose_camear = (Button)findViewById(R.id.btn_chose_camear);
		btn_chose_camear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the capture to this one fixed file, replacing the last
				// one, and the CAMEAR_CHOSE branch decodes it from this path rather than from the
				// returned intent.
				Uri imageUri = Uri.fromFile(new File(fileCmaeraPath, "image.jpg"));
				// 指定照片保存路径（SD卡），image.jpg为一个临时文件
				// 摄影结束后，直接调用保存图片的方法，最后返回压缩图片
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, CAMEAR_CHOSE);
			}
		});
		//按钮监听器
		buttonDetect = (Button) findViewById(R.id.btn_colorvalue);
		buttonDetect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (img!=null) {
					//调用人脸测试模型
					TestColorValue();
				}else {
					Toast("请选择图片");
				}				
			}
		});

		imageView = (ImageView)findViewById(R.id.imageView);
		imageView.setImageBitmap(img);	
	}
	//进行人脸识别
	protected void TestColorValue(){
		imageView.setImageBitmap(img);
		//加载正在进行提示
		dialog = new CustomProgressDialog(MainActivity.this, "Loading...");
		dialog.show();
		
		// start face++ detect
		faceppDetect = new FaceppDetect();
		// detectResult is called on the worker thread that detect starts, which is why the toasts
		// and dialog work below go through runOnUiThread.
		faceppDetect.setDetectCallback(new DetectCallback() {
			public void detectResult(JSONObject rst) {
				// Its result is assigned back to img only after a reply with at least one face.
				Bitmap bitmap = Bitmap.createBitmap(img);
				try {
					// A reply without a face array throws here and lands in the catch; an empty
					// array takes the count == 0 branch instead.
					int count = rst.getJSONArray("face").length();
					if (count > 0) {
						// Every pass builds a Face from that face's attributes, scores it and
						// starts ResultActivity with its values.
						for (int i = 0; i < count; i++) {

							// age gives int range and value; gender, glass and race each give a
							// string value with a double confidence; smiling gives only a double
							// value.
							ageRange = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("age").getInt("range");

							ageValue = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("age").getInt("value");

							genderConfidence = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("gender").getDouble("confidence");
							genderValue = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("gender").getString("value");

							glassConfidence = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("glass").getDouble("confidence");
							glassValue = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("glass").getString("value");

							raceConfidence = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("race").getDouble("confidence");
							raceValue = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("race").getString("value");

							smilingValue = rst.getJSONArray("face").getJSONObject(i).getJSONObject("attribute").getJSONObject("smiling").getDouble("value");

							face = new Face();
							face.setAgeRange(ageRange);
							face.setAgeValue(ageValue);
							face.setGenderConfidence(genderConfidence);
							face.setGenderValue(genderValue);
							face.setGlassConfidence(glassConfidence);
							face.setGlassValue(glassValue);
							face.setRaceConfidence(raceConfidence);
							face.setRaceValue(raceValue);
							face.setSmilingValue(smilingValue);

							FaceWeight fw = new FaceWeight();
							int ageWeight = fw.AgeWeight(face.getAgeRange(), face.getAgeValue());
							double genderWeight = fw.GenderWeight(face.getGenderConfidence(), face.getGenderValue());
							int glassWeight = fw.GlassWeight(face.getGlassConfidence(), face.getGlassValue());
							int raceWeight = fw.RaceWeight(face.getRaceConfidence(), face.getRaceValue());
							double smiling = fw.SmilingWeight(face.getSmilingValue());

							// Worked example: weights 20, 15.5, 5, 10 and 8.2 sum to 58.7.
							faceWeight = ageWeight + genderWeight + glassWeight
									+ raceWeight + smiling;

							//隐藏加载进度框
							dialog.cancel();
							//跳转到结果展示页面ResultActivity
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ResultActivity.class);
							// Key names and types must match ResultActivity's readers: weight and
							// smilingValue as double, the ages as int, the rest as String.
							intent.putExtra("weight", faceWeight);
							intent.putExtra("ageValue", face.getAgeValue());
							intent.putExtra("ageRange", face.getAgeRange());
							intent.putExtra("genderValue", face.getGenderValue());
							intent.putExtra("raceValue", face.getRaceValue());
							intent.putExtra("smilingValue", face.getSmilingValue());
							// After a camera capture fileSrc is null.
							intent.putExtra("imagePath", fileSrc);							

							Looper.prepare();
							startActivity(intent);					
							overridePendingTransition(R.anim.new_dync_in_from_right,
									R.anim.new_dync_out_to_left);

						}
						img = bitmap;
						// 如果无法识别，提示重新选择图片
					} if(count == 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast("无法识别图片，请重新选择");
								dialog.cancel();
							}
						});				
					}				
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast("解析图片出错");
							dialog.cancel();
						}
					});
				}
			}
		});
		// detect returns at once; the dialog stays up until the callback or the network-error path
		// cancels it.
		faceppDetect.detect(img);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A cancelled pick leaves img and fileSrc as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICTURE_CHOOSE:// 选取图库的图片
				// 通过getData()获取图片的uri，再查询出全路径名
				Cursor cursor = getContentResolver().query(imageReturnedIntent.getData(), null, null, null, null);
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(ImageColumns.DATA);
				// A document provider may name no path; its URI is then passed on, which
				// ResultActivity's setImageURI opens too.
				fileSrc = idx < 0 ? imageReturnedIntent.getData().toString() : cursor.getString(idx);// 获得全路径名，便于解析
				cursor.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
				// decoded and decodeFile returns null.
				options.inJustDecodeBounds = true;
				img = BitmapFactory.decodeFile(fileSrc, options);

				// Example: a 4000x3000 file gives max(3.91, 2.93), ceil 4, so a quarter-size
				// decode; 800x600 gives ceil(0.78) = 1. If the bounds could not be read, the sizes
				// are -1, ceil gives 0, and max keeps 1.
				options.inSampleSize = Math.max(1,(int) Math.ceil(Math.max((double) options.outWidth / 1024,(double) options.outHeight / 1024)));
				options.inJustDecodeBounds = false;
				img = BitmapFactory.decodeFile(fileSrc, options);
				//压缩图片的最终折中方案
				ContentResolver resolver = getContentResolver();
				//得到图片的uri
				Uri originalUri = imageReturnedIntent.getData();
				try {
					// If this succeeds, it replaces the sampled img; on an exception the sampled
					// decode stays in img. With LOCALSCALE 3, a 1200x900 photo becomes 400x300.
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,originalUri);
					if (photo != null) {
						img = ImageTools.zoomBitmap(photo, photo.getWidth() / LOCALSCALE, photo.getHeight() / LOCALSCALE);
						// photo is recycled only after zoomBitmap has produced img from it.
						photo.recycle();
						imageView.setImageBitmap(img);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			// fileSrc is cleared on this path, so ResultActivity shows the saved bitmap.png.
			case CAMEAR_CHOSE:
				fileSrc = null;
				//通过文件路径压缩图片后，存储到本地的多媒体存储卡
				Bitmap bitmap = BitmapFactory.decodeFile(fileCmaeraPath+"/image.jpg");		
				img = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();

				imageView.setImageBitmap(img);
				// ResultActivity loads this saved copy when no imagePath is passed.
				ImageTools.savePhotoToSDCard(img,fileBitmapPath, "bitmap");
				break;
			default:
				break;
			}
		}
	}

	//连续按两次back才能退出
	@Override
	public void onBackPressed() {
		// lastClickTime starts at 0, so the first press only shows the hint and arms the timer.
		if (lastClickTime <= 0) {
			Toast("再按一次退出程序");
			lastClickTime = System.currentTimeMillis();
			return;
		}
		long currentClickTime=System.currentTimeMillis();
		// Presses 1500 ms apart exit; presses 2500 ms apart show the hint again and restart the
		// window from the second press.
		if (currentClickTime-lastClickTime<2000) {
			finish();
		}else {
			Toast("再按一次退出程序");
			lastClickTime = currentClickTime;
		}
	}
	/**
	 * 检测结果回调接口
	 */
	interface DetectCallback {
		/**
		 * Receives the raw detection reply on the worker thread.
		 */
		void detectResult(JSONObject rst);
	}
	/**
	 * Face++ 检测类
	 */

	private class FaceppDetect {
		/**
		 * While null, a successful reply is dropped and the dialog is never cancelled.
		 */
		DetectCallback callback = null;
		public void setDetectCallback(DetectCallback detectCallback) {
			callback = detectCallback;
		}

		/**
		 * The network call runs on a new thread because Android throws
		 * NetworkOnMainThreadException for network use on the main thread.
		 */
		public void detect(final Bitmap image) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpRequests httpRequests = new HttpRequests(API_KEY, API_SECRET, true, false);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The scale fits img inside 600x600 without enlarging it: 1200x900 gives
					// min(0.5, 0.67) = 0.5, so 600x450; 400x300 gives 1.5, capped to 1.
					float scale = Math.min(1, Math.min(600f / img.getWidth(),600f / img.getHeight()));
					Matrix matrix = new Matrix();
					//前端将图片缩放到600*600之内进行计算
					matrix.postScale(scale, scale);
					Bitmap imgSmall = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, false);
					//以100的质量压缩为JPEG
					imgSmall.compress(CompressFormat.JPEG, 100, stream);
					byte[] array = stream.toByteArray();
					//发送检测请求
					try {
						// A FaceppParseException from this request goes to the catch below, which
						// shows the network hint.
						JSONObject result = httpRequests.detectionDetect(new PostParameters().setImg(array).setMode(SET_MODE).setAttribute(API_ATTRIBUTE));
						//将图片检测后的结果返回到callback中，得到的callback是JSON类型
						//进入detectResult(result);
						if (callback != null) {
							callback.detectResult(result);
						}

					} catch (FaceppParseException e) {
						e.printStackTrace();
						//请求失败，提示用户检查网络
						runOnUiThread(new Runnable() {					
							public void run() {
								Toast("请检查网络");
								dialog.cancel();
							}
						});					
					}

				}

			}).start();
		}
	}
/**
 * 获取屏幕宽度的三分之一
 */
    public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Integer division: a 1080-pixel-wide screen gives 360.
		return outMetrics.widthPixels/3;
	}
	/**
	 * Inflates custom_toast on every call and shows the text in its tv_custom_toast view.
	 */
	public void Toast(String text){
		View toastRoot = getLayoutInflater().inflate(R.layout.custom_toast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastRoot);

		// The y offset of a third of the screen width moves the toast below the centre.
		toast.setGravity(Gravity.CENTER, 0, getScreenWidth(getApplicationContext()));
		TextView tv = (TextView) toastRoot.findViewById(R.id.tv_custom_toast);
		tv.setText(text);
		toast.show();
	}
	/**
	 * 创建保存图片的三个文件夹
	 */
	private void createThreeFolder(){
		File fileCmaera = new File(fileCmaeraPath);
		if(!fileCmaera.exists()){
			// mkdirs also creates missing parent folders such as ColorValue; its result is not
			// checked.
			fileCmaera.mkdirs();
		}
		File fileBitmap = new File(fileBitmapPath);
		if(!fileBitmap.exists()){
			fileBitmap.mkdirs();
		}
		File fileCutScreen = new File(fileCutScreenPath);
		if(!fileCutScreen.exists()){
			fileCutScreen.mkdirs();
		}
	}
	private final String fileCutScreenPath = SDCardRootPath+"/ColorValue/CutScreen";
}
