/*
 * Shows the mock-exam confirmation screen. It fills in the time-limit and score texts and the
 * current user's avatar, VIP mark and name. Tapping the start button opens MockExamActivity. The
 * question type comes in as an Intent extra, is read once in viewDidLoad, and is captured by the
 * button listener, which uses it to build the question SQL and the banner for the exam screen.
 * Every view lookup goes through findCachedViewById, which keeps each view in a map by id after
 * its first lookup.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.QuestionDb;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.view.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 模拟考试确认页
 */
public final class MockExamConfirmActivity extends BackNavigationActivity {

	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public static final Companion Companion = new Companion(null);

	@Override
	public String getNavigationTitle() {
		String string = getString(R.string.mock_exam);
		Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.mock_exam)");
		return string;
	}

	@Override
	public void viewDidLoad(View v) {
		Intrinsics.checkParameterIsNotNull(v, "v");
		// When the extra is missing the type is 0, and that 0 is still passed to QuestionDb for
		// both the SQL and the banner.
		int questionType = getIntent().getIntExtra("param_question_type", 0);
		TextView mock_exam_minute = (TextView) findCachedViewById(R.id.mock_exam_minute);
		Intrinsics.checkExpressionValueIsNotNull(mock_exam_minute, "mock_exam_minute");
		StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
		String string = getString(R.string.how_minute);
		Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.how_minute)");
		// This 45 is shown as the minute count, and the same literal is sent as the exam time in
		// the start button's listener, so both must be changed together to keep the screen and the
		// exam in step.
		Object[] args = {45};
		String format = String.format(string, Arrays.copyOf(args, args.length));
		Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
		mock_exam_minute.setText(format);
		TextView mock_exam_fraction = (TextView) findCachedViewById(R.id.mock_exam_fraction);
		Intrinsics.checkExpressionValueIsNotNull(mock_exam_fraction, "mock_exam_fraction");
		StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
		String string2 = getString(R.string.how_fraction);
		Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.how_fraction)");
		// 80 is only inserted into the how_fraction text; nothing else in this class reads it.
		Object[] args2 = {80};
		String format2 = String.format(string2, Arrays.copyOf(args2, args2.length));
		Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
		mock_exam_fraction.setText(format2);
		// 头像
		CircleImageView mock_exam_avatar = (CircleImageView) findCachedViewById(R.id.mock_exam_avatar);
		Intrinsics.checkExpressionValueIsNotNull(mock_exam_avatar, "mock_exam_avatar");
		User user = UserManager.Companion.getInstance().getUser();
		// With no logged-in user the avatar is null and reaches the loader unchanged, where the
		// empty-URI option shows the default head image.
		String avatar = user != null ? user.getAvatar() : null;
		// relative avatar paths are resolved to a full image URL
		ImageLoader.getInstance().displayImage(avatar != null && !StringsKt.startsWith(avatar, "http", false) ? OssUploader.Companion.getInstance().buildImageUrl(avatar) : avatar, mock_exam_avatar,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.head_default)
						.showImageOnFail(R.drawable.head_default)
						.showImageOnLoading(R.drawable.head_default)
						.resetViewBeforeLoading(true)
						.cacheOnDisk(true)
						.cacheInMemory(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.build());
		// The user is fetched again for each field; without a user the VIP flag passed is 0.
		User vipUser = UserManager.Companion.getInstance().getUser();
		((CircleImageView) findCachedViewById(R.id.mock_exam_avatar)).setVip(vipUser != null ? vipUser.isVip() : 0);
		// 姓名
		TextView mock_exam_name = (TextView) findCachedViewById(R.id.mock_exam_name);
		Intrinsics.checkExpressionValueIsNotNull(mock_exam_name, "mock_exam_name");
		User nameUser = UserManager.Companion.getInstance().getUser();
		// Without a logged-in user the name text is set to null.
		mock_exam_name.setText(nameUser != null ? nameUser.getName() : null);
		((AppCompatButton) findCachedViewById(R.id.mock_exam_start)).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				// The time value goes under the key supplied by MockExamActivity's companion; the
				// other extras use literal key strings.
				Intent intent = new Intent(MockExamConfirmActivity.this, MockExamActivity.class);
				intent.putExtra("param_question_sql", QuestionDb.INSTANCE.buildPracticeSql(questionType));
				intent.putExtra(MockExamActivity.Companion.getTimeKeyValue(), 45);
				intent.putExtra("param_title", getString(R.string.mock_exam));
				intent.putExtra("param_banner_res_id", QuestionDb.INSTANCE.getBannerRes(questionType));
				startActivity(intent);
			}

		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mock_exam_confirm;
	}

	private HashMap viewCache;

	/**
	 * On its first call for an id this runs findViewById and stores the result; later calls return
	 * the stored view. A null result is stored too, but since get then returns null, the lookup is
	 * simply repeated on the next call.
	 */
	@Override
	public View findCachedViewById(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			View findViewById = findViewById(i);
			this.viewCache.put(Integer.valueOf(i), findViewById);
			return findViewById;
		}
		return view;
	}

	@Override
	public View getHeaderView() {
		return null;
	}
}
