/*
 * Fragment for a home-screen widget that shows a clock, the weekday and date, RAM, storage and
 * battery use as arc gauges, and the current weather for a city. onCreateView looks up the views
 * into fields, several of them static so the static updateTime can write to them. A main-thread
 * Handler then refreshes the clock every second between onResume and onPause, and the gauges and
 * date refresh on each resume. Weather is requested from OpenWeatherMap by city name, and the
 * temperature, description, icon URL, city and last update time are cached through Constants so
 * the widget can show them before a reply arrives or when one fails. The city is looked up by IP
 * on each view creation until one lookup succeeds, and a bottom-sheet dialog lets the user change
 * it by search or by IP and pick the unit.
 */
package zennotec.launcher.orbitui.ui.orbitwidgets;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.IpLocationFetcher;
import zennotec.launcher.orbitui.ui.customs.LaunchApp;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment must be attached before onCreateView runs, because context and the screen size are
 * set in onAttach and many helpers dereference context directly.
 */
public class TopWidgetOne extends Fragment {

    /**
     * Assigned only in onAttach; the asynchronous callbacks check it together with isAdded()
     * before touching views.
     */
    Context context;
    /**
     * Screen size in pixels, used to size and place the calendar popup and to compute the tap
     * offsets.
     */
    int screenWidth, screenHeight;

    /**
     * Static so the static updateTime can reach these views; each onCreateView overwrites them
     * with the most recently inflated views.
     */
    public static ConstraintLayout mainLay;
    public static TextView timeBigText, am_pm_text, day_text, date_text;
    public static TextView ramText, batterText, storageText;
    ImageView weatherIconImage;
    public static TextView bigTempText, weatherDescText, cityNameText, celciusText;
    TextView last_update;
    EditText searchEdit;
    RelativeLayout prLay;
    ArcSeekBar ramArcProgress, storageArcProgress;
    public static ArcSeekBar batteryArcProgress;

    public static Calendar calendar;
    PopupWindow popupWindow;
    /**
     * Clock ticker on the main looper, because the runnable writes straight to TextViews.
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 1000 ms only while the fragment is added, so the loop ends on its
     * own after detaching; onPause also removes any pending tick.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                updateTime(requireContext());
                timeHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Recomputed from Constants.isTime12 on every updateTime call, so it always reflects the
     * current preference.
     */
    public static boolean time24;
    Typeface typeface;

    /**
     * Gauge fill speed: the bar moves progressIncrement points every updateInterval ms, so filling
     * to 100 takes about 20 steps, roughly 400 ms.
     */
    private int totalDuration = 20;
    private int updateInterval = 20;
    private int progressIncrement = 5;

    LinearLayout timeLinearLay, ramLinearLay, storageLinearLay, tempLinearLayout, batteryLinearLay;

    /**
     * Counts resumes; onResume reloads the weather on every eleventh resume and resets it to 0.
     */
    int updateWeather = 0;



    /**
     * Total RAM in megabytes, refreshed on each ramUpdate call.
     */
    public long allmem;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        // Read here so the sizes exist before onCreateView wires listeners that compute pixel
        // offsets from them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.top_widget_1, container, false);

        // Must come first: applyChanges, doDate and the listener setup below all dereference the
        // view fields that it fills.
        findViewByIds(view);
        typeface = Constants.getTypeface(context);
        applyChanges();
        doDate();

        cityNameText.setText(Constants.getCityName(context));
        cityNameText.setMaxLines(1);
        cityNameText.setMaxEms(10);
        cityNameText.setEllipsize(TextUtils.TruncateAt.END);

        // The cached temperature is stored as "value//unit", so "23//°c" splits into "23" and
        // "°c". With nothing cached there is no separator, the array has a single element, and the
        // else branch shows "!" and starts a fetch.
        String[] temArr = Constants.getTempText(context).split("//");
        if (temArr.length > 1) {
            bigTempText.setText(temArr[0]);
            celciusText.setText(temArr[1]);
            weatherDescText.setText(Constants.getWeatherDesc(context));
            if (context != null && weatherIconImage != null) {
                Glide.with(context).load(Constants.getWeatherIcon(context)).into(weatherIconImage);
            }
        } else {
            bigTempText.setText("!");
            loadAndShowWeather(context, Constants.getCityName(context));
        }


        tempLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeatherDialog();
            }
        });

        day_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offsets are 10% and 7% of the screen size; on a 1080×2400 screen they are
                // 108 and 168 px.
                showCalenderPopUp(view, 10 * screenWidth / 100, 7 * screenHeight / 100);
            }
        });

        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalenderPopUp(view, 85 * screenWidth / 100, 7 * screenHeight / 100);
            }
        });

        timeBigText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first app in list order whose label equals "clock" ignoring case, or whose
                // package name contains the lowercase "clock", is launched. A tap does nothing if
                // the list is null or nothing matches.
                if (AllAppsFrag.allAppsList != null) {
                    for (int i = 0; i < AllAppsFrag.allAppsList.size(); i++) {
                        PInfo newInfo = AllAppsFrag.allAppsList.get(i);
                        String appName = newInfo.getAppname();
                        String pname = newInfo.getPname();
                        if (appName.equalsIgnoreCase("clock")) {
                            LaunchApp.launcheActivity(context, pname, newInfo.getLaunchName(), null, null);
                            break;
                        } else if (pname.contains("clock")) {
                            LaunchApp.launcheActivity(context, pname, newInfo.getLaunchName(), null, null);
                            break;
                        }
                    }
                }
            }
        });

        // A tap on the RAM text opens the main system settings screen.
        ramText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        batterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when no app handles the battery
                // saver action; the catch falls back to the general settings screen.
                try {
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }

            }
        });

        storageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fallback as the battery text: if the memory card settings screen can't be
                // opened, general settings opens instead.
                try {
                    Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }

            }
        });

        // Only a successful lookup sets the "weather_city_fetch" flag, so the IP lookup is tried
        // again on every view creation until one returns a city.
        if (!isCityNameFetched()) {
            IpLocationFetcher.fetchCity(new IpLocationFetcher.OnCityFetchedListener() {
                @Override
                public void onCityFetched(String city) {
                    // A found city becomes the saved city, triggers a weather load, and stops any
                    // further automatic lookups.
                    if (city != null) {
                        if (isAdded() & context != null) {
                            cityNameText.setText(city);
                            Constants.setCityName(context, city);
                            loadAndShowWeather(context, Constants.getCityName(context));
                            MainActivity.getSharedPreferences(context).edit().putBoolean("weather_city_fetch", true).apply();
                        }
                    } else {
                        if (isAdded() & context != null) {
                            // A saved city, such as one chosen by search, stays; "New Delhi" is
                            // the default of getCityName.
                            cityNameText.setText(Constants.getCityName(context));
                            loadAndShowWeather(context, Constants.getCityName(context));
                        }
                    }
                }
            });
        }


        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending tick stops the one-second clock loop while the fragment is not
        // visible.
        timeHandler.removeCallbacks(timeRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted tick runs after 500 ms, and the updateTime call just below shows the current
        // time immediately.
        timeHandler.postDelayed(timeRunnable, 500);
        doDate();
        updateTime(context);

        // Starting from 0, the first ten resumes leave the counter at 1 to 10; the eleventh resume
        // raises it to 11, reloads the weather and resets it to 0.
        ++updateWeather;
        if (updateWeather > 10) {
            updateWeather = 0;
            loadAndShowWeather(context, Constants.getCityName(context));
        }

        ramUpdate();
        storageSetup();
        // The bar is set to the final value first; incrementProgress then replays it from 0 up to
        // that value.
        int battery = getBatteryLevel();
        batteryArcProgress.setProgress(battery);
        incrementProgress(batteryArcProgress, battery);
        if (context != null) {
            batterText.setText(context.getString(R.string.battery_str) + " " + battery + "% ");
        }

        // Upper-cases the first letter only, so "london" becomes "London" and the rest of the name
        // is left as it is.
        if (!cityNameText.getText().toString().equalsIgnoreCase("")) {
            String city = cityNameText.getText().toString().substring(0, 1).toUpperCase() + cityNameText.getText().toString().substring(1);
            cityNameText.setText(city);

        }

    }


    /**
     * Must run before any other method touches the view fields; it also limits the weather
     * description to one line ending in an ellipsis.
     */
    void findViewByIds(View view) {
        mainLay = view.findViewById(R.id.main_root_view);
        timeLinearLay = view.findViewById(R.id.timeLinearLay);
        ramLinearLay = view.findViewById(R.id.ramLinearLay);
        storageLinearLay = view.findViewById(R.id.storageLinearLay);
        batteryLinearLay = view.findViewById(R.id.batteryLinearLay);
        tempLinearLayout = view.findViewById(R.id.tempLinearLayout);
        timeBigText = view.findViewById(R.id.timeBigText);
        am_pm_text = view.findViewById(R.id.am_pm_text);
        day_text = view.findViewById(R.id.day_text);
        date_text = view.findViewById(R.id.date_text);
        ramText = view.findViewById(R.id.ramText);
        storageText = view.findViewById(R.id.storageText);
        batterText = view.findViewById(R.id.batterText);
        bigTempText = view.findViewById(R.id.bigTempText);
        weatherDescText = view.findViewById(R.id.weatherDescText);
        weatherDescText.setEllipsize(TextUtils.TruncateAt.END);
        weatherDescText.setMaxLines(1);
        cityNameText = view.findViewById(R.id.cityNameText);
        celciusText = view.findViewById(R.id.celciusText);
        weatherIconImage = view.findViewById(R.id.weatherIconImage);
        // The RAM gauge uses the view with id ringerArcSeekBar.
        ramArcProgress = view.findViewById(R.id.ringerArcSeekBar);
        storageArcProgress = view.findViewById(R.id.storageArcProgress);
        batteryArcProgress = view.findViewById(R.id.batteryArcProgress);
    }

    /**
     * date_text shows the full month name and then the two-digit day, such as "March 05"; day_text
     * shows the full weekday name in the default locale.
     */
    public void doDate() {
        Date myDate = Calendar.getInstance().getTime();
        String dayOfTheWeek = new SimpleDateFormat("EEEE").format(myDate.getTime());
        String day = new SimpleDateFormat("EEEE").format(myDate.getTime());
        String date = (String) DateFormat.format("dd", myDate);
        String mm = (String) DateFormat.format("MMMM", myDate);
        String month = "" + mm;
        date_text.setText(month + " " + date);
        day_text.setText(dayOfTheWeek);
    }

    /**
     * Both sizes come from freeRamMemorySize in megabytes, and the percentage uses integer
     * division before it becomes a double. With 4096 MB total and 1024 MB free, used is 3072 and
     * percent is 3072 * 100 / 4096 = 75.
     */
    public void ramUpdate() {
        if (ramText != null) {
            long free = freeRamMemorySize(true);
            long total = freeRamMemorySize(false);
            long used = total - free;

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Recomputes total RAM in megabytes through the hosting activity; this value is the
            // divisor for the percentage.
            allmem = memoryInfo.totalMem / 1048576L;

            double percent = ((used * 100L) / allmem);

            ramText.setText(getString(R.string.ram_str) + "\n" + (int) percent + "% " + context.getString(R.string.used_text));
            ramArcProgress.setProgress((int) percent);
            ramText.setAllCaps(false);
            incrementProgress(ramArcProgress, (int) percent);
        }

    }

    /**
     * StatFs queries run on a background thread, and only the text and gauge updates are posted
     * back to the UI thread.
     */
    void storageSetup() {

        new Thread(() -> {
            long externalFree, internalFree, internalTotal;
            long externalTotal = 0;
            // Only one source is counted: when a second storage volume is reported, sizes come
            // from the shared external storage path and the internal values are zeroed; otherwise
            // the data directory is used and the external values stay 0.
            if (externalMemoryAvailable(context)) {
                externalFree = getAvailableExternalMemorySize();
                externalTotal = getTotalExternalMem();
                internalFree = 0;
                internalTotal = 0;
            } else {
                internalFree = getAvailableInternalMemorySize();
                internalTotal = getTotalInternalMemorySize();
                externalFree = 0;
            }
            long totalOut = changeSize(externalTotal) + changeSize(internalTotal);
            long free = changeSize(externalFree) + changeSize(internalFree);
            // Both totals are first scaled by changeSize. With 65536 total and 16384 free, the
            // percentage is 49152 * 100 / 65536 = 75.
            double percent = ((100L * (totalOut - free)) / totalOut);

            Activity activity = getActivity();
            // The fragment can detach while the thread runs, so both this check and the one inside
            // the posted block are needed before getString or view access.
            if (activity == null || !isAdded()) return;

            activity.runOnUiThread(() -> {
                if (!isAdded() || getContext() == null) return;
                String storageLabel = getString(R.string.storage_str);
                // A label longer than 8 characters keeps its first 7 characters plus "…", so the
                // shown label is at most 8 characters.
                if (storageLabel.length() > 8) {
                    storageLabel = storageLabel.substring(0, 7) + "…";
                }
                String text = storageLabel + "\n" + (int) percent + "% " + getString(R.string.used_text);
                storageText.setText(text);
                storageArcProgress.setProgress((int) percent);
                incrementProgress(storageArcProgress, (int) percent);
            });
        }).start();

    }

    /**
     * Divides by 1024 at most twice and stops as soon as the value drops below 1024. For example,
     * 68,719,476,736 bytes becomes 67,108,864 and then 65,536; 2048 becomes 2, and anything under
     * 1024 is returned unchanged.
     */
    public static long changeSize(long one) {
        if (one >= 1024)
            one /= 1024;
        else
            return one;
        if (one >= 1024)
            one /= 1024;
        else
            return one;
        return one;
    }

    /**
     * Total size in bytes of the shared external storage volume, computed as block size times
     * block count.
     */
    public static long getTotalExternalMem() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return bytesAvailable;
    }

    /**
     * Free bytes in the data directory: block size times the blocks available to the app.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * Total bytes of the data directory volume: block size times block count.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return bytesAvailable;
    }

    /**
     * Free bytes on the shared external storage volume: block size times the blocks available to
     * the app.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * getExternalFilesDirs returns one entry per storage volume, with the primary at index 0, so a
     * non-null second entry counts as a secondary volume. Any exception is treated as no secondary
     * volume.
     */
    public static boolean externalMemoryAvailable(Context context) {
        boolean sdAvailable = false;
        try {
            File[] externalStorageVolumes = ContextCompat.getExternalFilesDirs(context, null);
            if (externalStorageVolumes != null && externalStorageVolumes.length > 1 && externalStorageVolumes[1] != null) {
                sdAvailable = true;
            }
        } catch (Exception e) {
            sdAvailable = false;
        }

        return sdAvailable;
    }

    /**
     * Reads ActivityManager.MemoryInfo and divides by 1048576 (1024 * 1024) to get megabytes. It
     * returns available memory when isFree is true and total memory otherwise; for example,
     * 4,294,967,296 bytes gives 4096.
     */
    public long freeRamMemorySize(boolean isFree) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        long allmem = mi.totalMem / 1048576L;
        if (isFree) {
            return availableMegs;
        } else {
            return allmem;
        }
    }

    /**
     * Applies the saved typeface to every text view and the saved accent colour to all three
     * gauges; it needs findViewByIds to have run first.
     */
    void applyChanges() {
        typeface = Constants.getTypeface(context);

        timeBigText.setTypeface(typeface);
        am_pm_text.setTypeface(typeface);
        day_text.setTypeface(typeface);
        date_text.setTypeface(typeface);
        ramText.setTypeface(typeface);
        batterText.setTypeface(typeface);
        storageText.setTypeface(typeface);
        bigTempText.setTypeface(typeface);
        weatherDescText.setTypeface(typeface);
        cityNameText.setTypeface(typeface);
        celciusText.setTypeface(typeface);

        batteryArcProgress.setProgressColor(Constants.accentColor(context));
        ramArcProgress.setProgressColor(Constants.accentColor(context));
        storageArcProgress.setProgressColor(Constants.accentColor(context));

    }

    /**
     * Static so it can be called with any context. It returns without effect until the views have
     * been inflated or when context is null.
     */
    public static void updateTime(Context context) {
        if (timeBigText == null) return;
        if (context == null) {
            return;
        }
        // The 12/24-hour preference is read on every tick, so a change shows within about a
        // second.
        time24 = !Constants.isTime12(context);
        String currentTime;
        if (timeBigText == null) return;

        calendar = Calendar.getInstance();
        if (time24) {
            if (timeBigText != null) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minut = calendar.get(Calendar.MINUTE);
                calendar.get(Calendar.AM_PM);
                // 0 = AM, 1 = PM
                currentTime = "";
                String min, hr;
                // Pads to two digits, so 7:05 renders as "07:05".
                if (hour < 10) {
                    hr = "0" + hour;
                } else {
                    hr = hour + "";
                }
                currentTime = hr;

                if (minut < 10) {
                    min = "0" + minut;
                } else {
                    min = minut + "";
                }
                currentTime = currentTime + ":" + min;
                timeBigText.setText(currentTime);
                if (am_pm_text != null) am_pm_text.setVisibility(View.GONE);
            }
        } else {
            if (timeBigText != null) {
                currentTime = "";
                String noon = "";
                String min, hr;
                // Calendar.HOUR runs 0–11; noon and midnight show as "12".
                int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                int minut = calendar.get(Calendar.MINUTE);
                // Calendar.AM_PM is 0 for AM and 1 for PM; the comparison below uses Calendar.PM.
                int amPm = calendar.get(Calendar.AM_PM);

                if (hour < 10) {
                    hr = "0" + hour;
                } else {
                    hr = hour + "";
                }
                currentTime = hr;

                if (minut < 10) {
                    min = "0" + minut;
                } else {
                    min = minut + "";
                }
                currentTime = currentTime + ":" + min;
                // In 12-hour mode the AM/PM label is shown again, since 24-hour mode hides it.
                if (am_pm_text != null) am_pm_text.setVisibility(View.VISIBLE);
                if (amPm == Calendar.PM) {
                    noon = "PM";
                    if (am_pm_text != null) am_pm_text.setText(noon);
                } else {
                    noon = "AM";
                    if (am_pm_text != null) am_pm_text.setText(noon);

                }
                timeBigText.setText(currentTime);

            }
        }


    }

    /**
     * Requests the current weather for the given city name and returns early until the views exist
     * or when context is null. Results are written to both the views and the Constants cache.
     */
    public void loadAndShowWeather(Context context, String cityName) {
        if (bigTempText == null) return;
        if (context == null) return;

        String apiKey = Constants.WEATHER_API;
        OpenWeatherMapHelper openWeatherMapHelper = new OpenWeatherMapHelper(apiKey);
        // The unit preference is read at request time, so a unit change made in the dialog takes
        // effect on the next load.
        if (Constants.isCelcius(context)) {
            openWeatherMapHelper.setUnits("metric");
        } else {
            openWeatherMapHelper.setUnits("imperial");
        }

        openWeatherMapHelper.getCurrentWeatherByCityName(cityName, new CurrentWeatherCallback() {


            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                if (context != null) {


                    Log.v("WEATHER_HELPER",
                            "Coordinates: " + currentWeather.getCoord().getLat() + ", " + currentWeather.getCoord().getLon() + "\n"
                                    + "Weather Description: " + currentWeather.getWeather().get(0).getDescription() + "\n"
                                    + "Temperature: " + currentWeather.getMain().getTempMax() + "\n"
                                    + "Wind Speed: " + currentWeather.getWind().getSpeed() + "\n"
                                    + "City, Country: " + currentWeather.getName() + ", " + currentWeather.getSys().getCountry()

                    );

                    Calendar cal = Calendar.getInstance();
                    int currentHour24hr = cal.get(Calendar.HOUR_OF_DAY);
                    int currentMinutes = cal.get(Calendar.MINUTE);

                    String min = currentMinutes + "", hr = currentHour24hr + "";
                    if (currentMinutes < 10) min = "0" + currentMinutes;
                    if (currentHour24hr < 10) hr = "0" + currentHour24hr;

                    // The maximum temperature is truncated toward zero by the int cast: 23.8
                    // becomes 23 and -0.5 becomes 0.
                    int tempCel = (int) currentWeather.getMain().getTempMax();
                    String desc = currentWeather.getWeather().get(0).getDescription();

                    // Capitalises only the first letter and lower-cases the rest, so "broken
                    // clouds" becomes "Broken clouds"; a one-character description is left as it
                    // is.
                    if (desc.length() > 1) {
                        desc = desc.substring(0, 1).toUpperCase() + desc.substring(1).toLowerCase();
                        weatherDescText.setText(desc);
                    } else {
                        weatherDescText.setText(desc);
                    }


                    // The update time is always stored in 24-hour form such as "09:07", whatever
                    // the clock setting.
                    Constants.setLastUpdateTime(context, hr + ":" + min);
                    // last_update is non-null only after the weather dialog has been opened, and
                    // this line refreshes the timestamp it shows.
                    if (last_update != null)
                        last_update.setText(context.getString(R.string.weather_last_updated) + Constants.getLastUpdateTime(context));
                    // The requested name is saved only after a successful reply, so a searched
                    // city that fails is not stored.
                    Constants.setCityName(context, cityName);
                    if (weatherDescText != null) {
                        if (Constants.isCelcius(context)) {
                            bigTempText.setText(tempCel + "");
                            celciusText.setText("°c");
                            // Stored in the "value//unit" form that onCreateView and onFailure
                            // split back apart.
                            Constants.setTempText(context, "" + tempCel + "//°c");
                            Constants.setWeatherDesc(context, desc);
                        } else {
                            bigTempText.setText(tempCel + "");
                            celciusText.setText("°f");
                            Constants.setTempText(context, "" + tempCel + "//°f");
                            Constants.setWeatherDesc(context, desc);
                        }
                        // The icon code goes into the OpenWeatherMap image path for the @2x size,
                        // and the URL is cached so onCreateView and onFailure can reload the icon
                        // with Glide.
                        String iconCode = currentWeather.getWeather().get(0).getIcon();
                        Log.e("weather_icon",iconCode);
                        String iconUrl = "https://openweathermap.org/img/wn/" + iconCode+ "@2x.png";
                        Constants.setWeatherIcon(context, iconUrl);
                        Log.e("weather_icon",iconUrl);
                        if (weatherIconImage != null&&isAdded()) {
                            Glide.with(context).load(iconUrl).into(weatherIconImage);
                        }
                    }

                    if (weatherDescText != null) {
                        cityNameText.setText(Constants.getCityName(context));
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the widget shows a toast and restores the city, description,
                // temperature and icon from the Constants cache, skipping the temperature if the
                // cache has no "//" separator.
                if (cityNameText != null && context != null&&isAdded()) {
                    Toast.makeText(context, getString(R.string.unable_to_find_w), Toast.LENGTH_LONG).show();
                    cityNameText.setText(Constants.getCityName(context));
                    weatherDescText.setText(Constants.getWeatherDesc(context));
                    String[] temArr = Constants.getTempText(context).split("//");
                    if (temArr.length > 1) {
                        bigTempText.setText(temArr[0]);
                        celciusText.setText(temArr[1]);
                    }
                    if (context != null && weatherIconImage != null) {
                        Glide.with(context).load(Constants.getWeatherIcon(context)).into(weatherIconImage);
                    }
                }
            }

        });
    }

    /**
     * Animates the bar from 0 up to targetProgress in progressIncrement steps, one step every
     * updateInterval ms. Callers set the final value first, then this rewinds it and plays it back
     * up. A target of 47 shows 0, 5 … 45 and ends at 47, the last step being cut to the target.
     */
    void incrementProgress(ArcSeekBar seekBar, int targetProgress) {
        int steps = totalDuration / updateInterval;
        int incrementAmount = 100 / steps;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            int progress = 0;

            @Override
            public void run() {

                // The chain also stops once the bar or context is gone or the fragment is no
                // longer added, so no further steps run after detaching.
                if (progress < targetProgress + progressIncrement && seekBar != null && context != null && isAdded()) {
                    seekBar.setProgress(Math.min(progress, targetProgress));
                    progress += progressIncrement;
                    handler.postDelayed(this, updateInterval);
                }
            }
        }, updateInterval);
    }

    /**
     * Returns true once any IP lookup has succeeded; the flag starts false and is stored in
     * MainActivity's shared preferences.
     */
    boolean isCityNameFetched() {
        return MainActivity.getSharedPreferences(context).getBoolean("weather_city_fetch", false);
    }

    /**
     * BATTERY_PROPERTY_CAPACITY gives the remaining charge as an integer percentage, which matches
     * the gauge's range of 0 to 100.
     */
    private int getBatteryLevel() {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Builds a CalendarView scaled to 85% inside a RelativeLayout with an oval background, then
     * shows it in a popup that animates in from a scale of 0.
     */
    void showCalenderPopUp(View anchorView, int pixelOffsetX, int pixelOffsetY) {
        Constants.isCalendarShowing = true;
        RelativeLayout rootLay = new RelativeLayout(context);
        CalendarView view = new CalendarView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        view.setScaleX(.85f);
        view.setScaleY(.85f);
        rootLay.addView(view);

        GradientDrawable gd0 = new GradientDrawable();
        gd0.setShape(GradientDrawable.OVAL);
        // The primary colour is made fully opaque with alpha 255 and then passed to
        // manipulateColor with a factor of 0.20.
        gd0.setColor(Constants.manipulateColor(Constants.addTransparentColor(Constants.primeColor(context), 255), .20f));
        rootLay.setBackground(gd0);

        // Both sides use the screen width, so the popup is square and the oval background is a
        // circle; on a 1080 px wide screen each side is 1188 px.
        int width = 110 * screenWidth / 100;
        int height = 110 * screenWidth / 100;
        // Create the PopupWindow

        popupWindow = new PopupWindow(rootLay, width, height, true);

        int halfHeight = screenHeight / 2;
        int halfWidth = screenWidth / 2;

        // Placed at the start edge and centred vertically, moved down by 1% of the screen height.
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.CENTER_VERTICAL, 0, screenHeight / 100);
        // The popup starts at scale 0 and grows to 0.95 over 300 ms, shifted left by 5% of the
        // screen width; on a 1080 px wide screen that is -54 px.
        rootLay.setScaleX(0);
        rootLay.setScaleY(0);

        rootLay.setTranslationX(-5 * this.screenWidth / 100);
        rootLay.animate().scaleX(0.95f).setDuration(300);
        rootLay.animate().scaleY(0.95f).setDuration(300);

    }

    /**
     * Opens a bottom sheet for choosing the unit and the city by search or by IP lookup, and for
     * forcing a refresh.
     */
    private void showWeatherDialog() {

        Typeface typeface = Constants.getTypeface(context);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.weather_dialog);

        dialog.show();

        ConstraintLayout lay = dialog.findViewById(R.id.root_layout);
        lay.setBackground(Constants.mainBack(context, 10, false));

        TextView textView = dialog.findViewById(R.id.textView12);
        searchEdit = dialog.findViewById(R.id.editText);
        searchEdit.setBackground(Constants.buttonBack(context));

        ImageView currentLocationImage = dialog.findViewById(R.id.imageView);
        TextView textView2 = dialog.findViewById(R.id.textView13);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        RadioButton rd_1 = dialog.findViewById(R.id.rd_1);
        RadioButton rd_2 = dialog.findViewById(R.id.rd_2);
        TextView searchButton = dialog.findViewById(R.id.textView14);
        // Kept in a field so that loadAndShowWeather's success callback can refresh the timestamp
        // while this dialog is open.
        last_update = dialog.findViewById(R.id.textView19);
        ImageView refresh_icon = dialog.findViewById(R.id.refresh_icon);
        last_update.setText(getString(R.string.weather_last_updated) + Constants.getLastUpdateTime(context));

        prLay = dialog.findViewById(R.id.pr_lay);
        ProgressBar progressBar = dialog.findViewById(R.id.pr_bar);
        TextView prText = dialog.findViewById(R.id.pr_text);
        // The refresh icon hides itself after one tap, so each opening of the dialog allows one
        // manual refresh.
        refresh_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAndShowWeather(context, Constants.getCityName(context));
                refresh_icon.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.updating_weather), Toast.LENGTH_LONG).show();
            }
        });
        // The progress overlay starts hidden.
        prLay.setVisibility(View.GONE);
        textView.setTypeface(typeface);
        searchEdit.setTypeface(typeface);
        textView2.setTypeface(typeface);
        rd_1.setTypeface(typeface);
        rd_2.setTypeface(typeface);
        prText.setTypeface(typeface);
        last_update.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        searchButton.setBackground(Constants.buttonBack(context));
        // rd_2 means Celsius and rd_1 means Fahrenheit. The change listener only saves the
        // preference and triggers no reload.
        if (Constants.isCelcius(context)) {
            rd_2.setChecked(true);
        } else {
            rd_1.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rd_1:
                        Constants.setCelcius(context, false);
                        break;
                    case R.id.rd_2:
                        Constants.setCelcius(context, true);
                        break;
                }
            }
        });

        // This lookup differs from the automatic one in onCreateView: when no city is returned,
        // the city is reset to "New Delhi" and reloaded instead of keeping the saved city.
        currentLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IpLocationFetcher.fetchCity(new IpLocationFetcher.OnCityFetchedListener() {
                    @Override
                    public void onCityFetched(String city) {
                        if (city != null) {
                            if (isAdded() & context != null) {
                                cityNameText.setText(city);
                                Constants.setCityName(context, city);
                                Toast.makeText(context, context.getString(R.string.updating_weather), Toast.LENGTH_SHORT).show();
                                loadAndShowWeather(context, Constants.getCityName(context));
                                // A successful lookup here also sets the flag that stops the
                                // automatic lookup on later view creations.
                                MainActivity.getSharedPreferences(context).edit().putBoolean("weather_city_fetch", true).apply();
                            }
                        } else {
                            if (isAdded() & context != null) {
                                Constants.setCityName(context, "New Delhi");
                                cityNameText.setText("New Delhi");
                                loadAndShowWeather(context, Constants.getCityName(context));
                            }
                        }
                    }
                });

            }
        });
        // Empty input is ignored. Otherwise the typed name is sent as it is and the dialog closes
        // at once, and the name is saved only if the weather request succeeds.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.getText().length() > 0) {
                    loadAndShowWeather(context, searchEdit.getText().toString());
                    dialog.dismiss();
                }
            }
        });


    }

}
