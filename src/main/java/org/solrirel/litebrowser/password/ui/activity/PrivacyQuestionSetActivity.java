/*
 * Lets the user set or check a privacy-question answer that is a month and day picked on a date
 * wheel, acting on an open type read from the launching intent. handleIntent stores that type in
 * openType before onCreate picks which notation to show and builds the DateTimePicker. The
 * picker's callback reads openType again when a date is chosen: types 3 and 5 save the answer and
 * type 2 checks it against the stored one. Both paths turn the picked month and day into a UTC
 * Date with parseMonthDay and into text with formatAnswer. The outcome reaches other screens
 * through AppSettings and the static PasswordState.passwordSet flag.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.utils.ConvertUtil;
import org.solrirel.R;
import org.solrirel.tracker.ActivityTracker;
import org.solrirel.litebrowser.prefs.AppSettings;
import org.solrirel.litebrowser.utils.PasswordState;
import org.solrirel.litebrowser.utils.ToastUtils;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.password.ui.widget.DateTimePicker;
import org.solrirel.litebrowser.password.ui.widget.DateTimePicker.DateTimeField;
import org.solrirel.litebrowser.password.ui.widget.DateTimePicker$2;
import org.solrirel.litebrowser.password.ui.widget.DateTimePicker$3;
import org.solrirel.litebrowser.password.ui.widget.DateTimePicker$4;
import org.solrirel.litebrowser.widgets.TitleBar;

/**
 * Screen whose behaviour depends on openType: 3 sets the answer, 2 verifies it, 5 sets it and then
 * opens the browser.
 */
public class PrivacyQuestionSetActivity extends PrivacyBaseActivity {

  private LinearLayout questionSetNotation;
  private TextView questionFindNotation;
  private TitleBar titleBar;
  /**
   * Read from the "key_open_type" extra; -1 when the extra is missing, which matches none of the
   * branches below.
   */
  int openType;

  /**
   * Set only by the picker callback just before parseMonthDay reads them, so both stay null until
   * a date is chosen.
   */
  String month;
  String day;
  TextView dateView;

  private DateTimePicker picker;
  private ActivityTracker.AnalyticsTracker tracker = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privacy_question_set_layout);

    tracker = ActivityTracker.getInstance();
    if (tracker != null) {
      tracker.register(PrivacyQuestionSetActivity.class.hashCode());
    }

    dateView = findViewById(R.id.currentDate);
    // Must run before the visibility checks and the picker callback, since both read the openType
    // it sets.
    handleIntent(getIntent());

    titleBar = findViewById(R.id.titlebar_privacy_question);
    titleBar.setTitle(getString(R.string.title_password_question));
    titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        // Leaving by the title-bar back button always clears the shared flag, whatever the open
        // type.
        PasswordState.passwordSet = false;
      }
    });

    questionFindNotation = findViewById(R.id.question_find_notation);
    questionSetNotation = findViewById(R.id.question_set_notation);

    // Runs only once in onCreate; a later onNewIntent changes openType but does not redo these
    // visibility changes.
    if (openType == 3 || openType == 5) {
      questionFindNotation.setVisibility(View.GONE);
      questionSetNotation.setVisibility(View.VISIBLE);
    } else if (openType == 2) {
      questionFindNotation.setVisibility(View.VISIBLE);
      questionSetNotation.setVisibility(View.GONE);
    }

    // Only the date part, "2012-01-01", is shown; the same string also becomes the picker's end
    // bound.
    final String date = "2012-01-01 12:12";
    String[] dateBeans = date.split(" ");
    dateView.setText(dateBeans[0]);

    picker = new DateTimePicker(this, new DateTimePicker.OnDateSelectListener() {
      @Override
      public void onDateSelected(String pickDate) {
        // pickDate is split on the space and then on '-', so "2011-03-15 00:00" gives month "03"
        // and day "15"; the year is dropped.
        dateView.setText(pickDate.split(" ")[0]);
        String pickDateFormat = pickDate.split(" ")[0];
        String[] dateSplit = pickDateFormat.split("[-]");
        month = dateSplit[1];
        day = dateSplit[2];
        if (openType == 3) {
          Date dateFormat = parseMonthDay();
          if (dateFormat != null) {
            // formatAnswer renders in UTC whatever the device zone, so "03-15" always becomes
            // "Sun Mar 15 00:00:00 UTC 1970".
            String saveYet = formatAnswer(dateFormat);
            // Type 3 stores the text form of the picked date, confirms with a toast, and closes
            // the screen.
            AppSettings.getInstance(context).saveAnswer(saveYet);
            showToast(getString(R.string.privacy_set_privacy_question_saved_success));
            finish();
            PasswordState.passwordSet = false;
          }
        } else if (openType == 2) {
          Date dateFormat = parseMonthDay();
          if (dateFormat != null) {
            String saveYet = formatAnswer(dateFormat);
            String legacy = dateFormat.toString();
            String saveYetMD5 = ConvertUtil.getMD5(saveYet);
            String pwd = AppSettings.getInstance(context).privacyAnswer;

            // An empty stored answer skips every comparison and falls through to the error toast.
            if (!TextUtils.isEmpty(pwd)) {
              // MD5验证
              if (pwd.equals(saveYetMD5) || pwd.equals(ConvertUtil.getMD5(legacy))) {
                jumpToPatternAfterVerify();
                // The return keeps the error toast below from showing after a successful match.
                return;
              } else {
                // 兼容明文存储的密保答案
                if (pwd.equals(saveYet) || pwd.equals(legacy)) {
                  // 明文匹配时重新保存密保答案
                  AppSettings.getInstance(context).saveAnswer(saveYet);
                  jumpToPatternAfterVerify();
                  return;
                }
              }
            }

            showToast(getString(R.string.privacy_set_privacy_question_verify_error));
          }
        } else if (openType == 5) {
          Date dateFormat = parseMonthDay();
          if (dateFormat != null) {
            String saveYet = formatAnswer(dateFormat);
            AppSettings.getInstance(context).saveAnswer(saveYet);
            showToast(getString(R.string.privacy_set_password_success));
            Intent searchIntent= new Intent(PrivacyQuestionSetActivity.this,LiteBrowserActivity.class);
            startActivity(searchIntent);
            PasswordState.passwordSet = true;
          }

          // These two settings run even when parseMonthDay returned null, because they sit outside
          // the null check.
          AppSettings.getInstance(context).setPatternKey(PatternActivity.patternKey);
          AppSettings.getInstance(context).setPrivacyQuestionPending(false);
        }
      }

    }, "2010-01-01 00:00", date, this);

    // Only month and day can be picked: disable hour and minute scrolling and hide the year and time columns
    if (picker.enabled) {
      // XOR flips each field's bit in scrollUnits; the list-filling below treats a cleared bit as
      // one fixed entry at the start hour or minute.
      for (DateTimeField field : new DateTimeField[]{DateTimeField.HOUR, DateTimeField.MINUTE}) {
        picker.scrollUnits = field.value ^ picker.scrollUnits;
      }
      picker.yearWheel.setVisibility(View.GONE);
      picker.timeView.setVisibility(View.GONE);
    }

    if (picker.enabled) {
      // Looping is also switched on for the year wheel, which was hidden just above.
      picker.yearWheel.setIsLoop(true);
      picker.monthWheel.setIsLoop(true);
      picker.dayWheel.setIsLoop(true);
    }

    // Fill the wheels for the range between the start and end dates and select the current date
    String selectedTime = dateView.getText().toString();
    if (picker.enabled) {
      if (DateTimePicker.isValidDate(selectedTime, "yyyy-MM-dd")) {
        // Wheels are filled only when the start is strictly earlier than the end; equal bounds
        // leave the lists and wheels untouched.
        if (picker.startCalendar.getTime().getTime() < picker.endCalendar.getTime().getTime()) {
          picker.enabled = true;
          picker.startYear = picker.startCalendar.get(Calendar.YEAR);
          picker.startMonth = picker.startCalendar.get(Calendar.MONTH) + 1;
          picker.startDay = picker.startCalendar.get(Calendar.DAY_OF_MONTH);
          picker.startHour = picker.startCalendar.get(Calendar.HOUR_OF_DAY);
          picker.startMinute = picker.startCalendar.get(Calendar.MINUTE);
          picker.endYear = picker.endCalendar.get(Calendar.YEAR);
          picker.endMonth = picker.endCalendar.get(Calendar.MONTH) + 1;
          picker.endDay = picker.endCalendar.get(Calendar.DAY_OF_MONTH);
          picker.endHour = picker.endCalendar.get(Calendar.HOUR_OF_DAY);
          picker.endMinute = picker.endCalendar.get(Calendar.MINUTE);
          // The if-else below takes the first true flag, so the coarsest differing unit wins. With
          // 2010-01-01 00:00 to 2012-01-01 12:12, spanYear is true (spanHour is true too but never
          // reached), giving years 2010–2012, months 01–12 and days from 01 up to the start
          // month's length.
          picker.spanYear = picker.startYear != picker.endYear;
          picker.spanMonth = !picker.spanYear && picker.startMonth != picker.endMonth;
          picker.spanDay = !picker.spanMonth && picker.startDay != picker.endDay;
          picker.spanHour = !picker.spanDay && picker.startHour != picker.endHour;
          picker.spanMinute = !picker.spanHour && picker.startMinute != picker.endMinute;
          // Selection starts at the lower bound; setSelectedTime at the end moves it to the shown
          // date.
          picker.selectedCalendar.setTime(picker.startCalendar.getTime());
          if (picker.yearList == null) {
            picker.yearList = new ArrayList<>();
          }
          if (picker.monthList == null) {
            picker.monthList = new ArrayList<>();
          }
          if (picker.dayList == null) {
            picker.dayList = new ArrayList<>();
          }
          if (picker.hourList == null) {
            picker.hourList = new ArrayList<>();
          }
          if (picker.minuteList == null) {
            picker.minuteList = new ArrayList<>();
          }
          // Clearing keeps a second fill from appending duplicates to lists that already exist.
          picker.yearList.clear();
          picker.monthList.clear();
          picker.dayList.clear();
          picker.hourList.clear();
          picker.minuteList.clear();
          if (picker.spanYear) {
            for (int year = picker.startYear; year <= picker.endYear; year++) {
              picker.yearList.add(String.valueOf(year));
            }
            for (int m = picker.startMonth; m <= 12; m++) {
              picker.monthList.add(DateTimePicker.formatTimeUnit(m));
            }
            // The day count comes from startCalendar, so the list length is that of the start
            // month, e.g. 31 for January.
            for (int d = picker.startDay; d <= picker.startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
              picker.dayList.add(DateTimePicker.formatTimeUnit(d));
            }
            if ((picker.scrollUnits & DateTimeField.HOUR.value) != DateTimeField.HOUR.value) {
              picker.hourList.add(DateTimePicker.formatTimeUnit(picker.startHour));
            } else {
              for (int hour = picker.startHour; hour <= 23; hour++) {
                picker.hourList.add(DateTimePicker.formatTimeUnit(hour));
              }
            }
            if ((picker.scrollUnits & DateTimeField.MINUTE.value) != DateTimeField.MINUTE.value) {
              picker.minuteList.add(DateTimePicker.formatTimeUnit(picker.startMinute));
            } else {
              for (int minute = picker.startMinute; minute <= 59; minute++) {
                picker.minuteList.add(DateTimePicker.formatTimeUnit(minute));
              }
            }
          } else if (picker.spanMonth) {
            picker.yearList.add(String.valueOf(picker.startYear));
            for (int m = picker.startMonth; m <= picker.endMonth; m++) {
              picker.monthList.add(DateTimePicker.formatTimeUnit(m));
            }
            for (int d = picker.startDay; d <= picker.startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
              picker.dayList.add(DateTimePicker.formatTimeUnit(d));
            }
            if ((picker.scrollUnits & DateTimeField.HOUR.value) != DateTimeField.HOUR.value) {
              picker.hourList.add(DateTimePicker.formatTimeUnit(picker.startHour));
            } else {
              for (int hour = picker.startHour; hour <= 23; hour++) {
                picker.hourList.add(DateTimePicker.formatTimeUnit(hour));
              }
            }
            if ((picker.scrollUnits & DateTimeField.MINUTE.value) != DateTimeField.MINUTE.value) {
              picker.minuteList.add(DateTimePicker.formatTimeUnit(picker.startMinute));
            } else {
              for (int minute = picker.startMinute; minute <= 59; minute++) {
                picker.minuteList.add(DateTimePicker.formatTimeUnit(minute));
              }
            }
          } else if (picker.spanDay) {
            picker.yearList.add(String.valueOf(picker.startYear));
            picker.monthList.add(DateTimePicker.formatTimeUnit(picker.startMonth));
            for (int d = picker.startDay; d <= picker.endDay; d++) {
              picker.dayList.add(DateTimePicker.formatTimeUnit(d));
            }
            if ((picker.scrollUnits & DateTimeField.HOUR.value) != DateTimeField.HOUR.value) {
              picker.hourList.add(DateTimePicker.formatTimeUnit(picker.startHour));
            } else {
              for (int hour = picker.startHour; hour <= 23; hour++) {
                picker.hourList.add(DateTimePicker.formatTimeUnit(hour));
              }
            }
            if ((picker.scrollUnits & DateTimeField.MINUTE.value) != DateTimeField.MINUTE.value) {
              picker.minuteList.add(DateTimePicker.formatTimeUnit(picker.startMinute));
            } else {
              for (int minute = picker.startMinute; minute <= 59; minute++) {
                picker.minuteList.add(DateTimePicker.formatTimeUnit(minute));
              }
            }
          } else if (picker.spanHour) {
            picker.yearList.add(String.valueOf(picker.startYear));
            picker.monthList.add(DateTimePicker.formatTimeUnit(picker.startMonth));
            picker.dayList.add(DateTimePicker.formatTimeUnit(picker.startDay));
            if ((picker.scrollUnits & DateTimeField.HOUR.value) != DateTimeField.HOUR.value) {
              picker.hourList.add(DateTimePicker.formatTimeUnit(picker.startHour));
            } else {
              for (int hour = picker.startHour; hour <= picker.endHour; hour++) {
                picker.hourList.add(DateTimePicker.formatTimeUnit(hour));
              }
            }
            if ((picker.scrollUnits & DateTimeField.MINUTE.value) != DateTimeField.MINUTE.value) {
              picker.minuteList.add(DateTimePicker.formatTimeUnit(picker.startMinute));
            } else {
              for (int minute = picker.startMinute; minute <= 59; minute++) {
                picker.minuteList.add(DateTimePicker.formatTimeUnit(minute));
              }
            }
          } else if (picker.spanMinute) {
            picker.yearList.add(String.valueOf(picker.startYear));
            picker.monthList.add(DateTimePicker.formatTimeUnit(picker.startMonth));
            picker.dayList.add(DateTimePicker.formatTimeUnit(picker.startDay));
            picker.hourList.add(DateTimePicker.formatTimeUnit(picker.startHour));
            if ((picker.scrollUnits & DateTimeField.MINUTE.value) != DateTimeField.MINUTE.value) {
              picker.minuteList.add(DateTimePicker.formatTimeUnit(picker.startMinute));
            } else {
              for (int minute = picker.startMinute; minute <= picker.endMinute; minute++) {
                picker.minuteList.add(DateTimePicker.formatTimeUnit(minute));
              }
            }
          }
          // Only the year, month and day wheels receive data here; each is reset to its first
          // entry before the scroll state is updated.
          picker.yearWheel.setData(picker.yearList);
          picker.monthWheel.setData(picker.monthList);
          picker.dayWheel.setData(picker.dayList);
          picker.yearWheel.setSelected(0);
          picker.monthWheel.setSelected(0);
          picker.dayWheel.setSelected(0);
          picker.updateScrollState();
          // Listeners are attached after setData and setSelected(0), so the initial reset does not
          // go through them.
          picker.yearWheel.setOnSelectListener(new DateTimePicker$2(picker));
          picker.monthWheel.setOnSelectListener(new DateTimePicker$3(picker));
          picker.dayWheel.setOnSelectListener(new DateTimePicker$4(picker));
          picker.setSelectedTime(selectedTime);
        }
      } else {
        // A shown date not in yyyy-MM-dd form turns the picker off and leaves its wheels unfilled.
        picker.enabled = false;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The instance is fetched again, and the same class hash code used in onCreate is
    // unregistered.
    tracker = ActivityTracker.getInstance();
    if (tracker != null) {
      tracker.unregister(Integer.valueOf(PrivacyQuestionSetActivity.class.hashCode()));
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent() in step with openType, which onKeyDown relies on.
    setIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    // A null intent closes the screen before openType is read.
    if (intent == null) {
      finish();
      return;
    }
    openType = intent.getIntExtra("key_open_type", -1);
    if (openType == 3) {
      // For type 3 the pattern screen opens at once on top of this one; 6 tells it which pattern
      // setup is meant.
      Intent keyIntent = new Intent(PrivacyQuestionSetActivity.this, PatternActivity.class);
      keyIntent.putExtra("key_should_destroy_auto", true);
      // 区分手势密码的具体用途的唯一标识
      keyIntent.putExtra("key_pattern_set_type", 6);
      startActivity(keyIntent);
    }
  }

  final void jumpToPatternAfterVerify() {
    showToast(getString(R.string.privacy_set_privacy_question_verify_success));
    Intent intent = new Intent(PrivacyQuestionSetActivity.this, PatternActivity.class);
    // CLEAR_TOP and finish leave the pattern screen in front after a correct answer; set type 1
    // selects its mode.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("key_pattern_set_type", 1);
    startActivity(intent);
    finish();
  }

  /**
   * Parses "MM-dd" with no year, so SimpleDateFormat fills in 1970 and the result is midnight UTC.
   * The format is lenient by default, so "02-30" rolls over to March 2 instead of failing.
   */
  final Date parseMonthDay() {
    DateFormat df = new SimpleDateFormat("MM-dd");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date parsed = null;
    try {
      parsed = (df.parse(month + "-" + day));
    } catch (Exception e) {
      // On a parse error the user gets a save-error or verify-error toast to match the open type,
      // and null is returned so callers skip saving and checking.
      if (openType == 3 || openType == 5) {
        showToast(getString(R.string.privacy_set_privacy_question_saved_error));
      } else if (openType == 2) {
        showToast(getString(R.string.privacy_set_privacy_question_verify_error));
      }
      e.printStackTrace();
    }
    return parsed;
  }

  private void showToast(String msg) {
    // Uses the context field inherited from PrivacyBaseActivity.
    ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
  }

  private static String formatAnswer(Date date) {
    // Locale.US keeps day and month names in English, so the same date gives the same text, and
    // the same MD5, on any device language.
    SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(date);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The type comes from getIntent() rather than openType. Any key, not only back, marks the
    // question as pending and enabled, and saves settings, before the key is passed on.
    if (getIntent().getIntExtra("key_open_type", -1) == 5) {
      AppSettings.getInstance(context).setPrivacyQuestionPending(true);
      AppSettings.getInstance(context).save();
      AppSettings.getInstance(context).setPrivacyQuestionEnabled(true);
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }
}
