/*
 * Runs a live sound level meter screen. A SoundRecorder is started in onResume and stopped in
 * onPause, and it delivers samples to recorderCallback. The callback adds the saved calibration
 * offset, tracks the minimum and maximum, and posts the DisplayUpdater runnable to the activity's
 * handler. DisplayUpdater redraws the gauge, bar and chart on every post, but refreshes the text
 * readouts, level label, elapsed time and auto-scrolling reference list only once per chosen
 * interval. The isPaused flag, the decibel fields and DisplayUpdater's timing fields are shared by
 * the callback, the click handlers and the runnable.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.smartratingdialog.RatingDialog;
import com.android.smartratingdialog.RatingHelper;
import com.zenratro.noisemeter.soundmeter.R;
import com.zenratro.noisemeter.soundmeter.decibel.BarGraphView;
import com.zenratro.noisemeter.soundmeter.decibel.ChartView;
import com.zenratro.noisemeter.soundmeter.decibel.SoundMeter;
import com.zenratro.noisemeter.soundmeter.decibel.Speedometer;
import com.zenratro.noisemeter.soundmeter.decibel.SoundRecorder;
import com.zenratro.noisemeter.soundmeter.widget.FixedLinearLayoutManager;
import com.zenratro.noisemeter.soundmeter.widget.FixedRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AdVisibilityHelper;
import unnamed.CalibrationPrefs;
import unnamed.IntentHelper;
import unnamed.InfoListAdapter;
import unnamed.PermissionChecks;
import unnamed.SettingsStore;
import unnamed.ToastUtils;

public class MainActivity extends PermissionActivity implements View.OnClickListener {
    /**
     * Cached from the layout manager the first time auto-scroll runs and finds it or itemCount at
     * zero or below; compared with the highlighted row to decide when to jump.
     */
    private int visibleChildCount = 0;
    private FixedRecyclerView recyclerView;
    private Speedometer speedometer;
    private ChartView chartView;
    private BarGraphView barGraphView;
    private TextView timeText, levelText, currentDecibelText, minDecibelText, avgDecibelText, maxDecibelText;
    private TextView speedButton;
    private View dbDetailView;
    private View playButton, pauseButton, chartButton, textButton;
    /**
     * Min starts at Double.MAX_VALUE and max at Double.MIN_VALUE, so the first positive sample
     * replaces both; refresh restores these start values.
     */
    private double rawDecibel = 0.0, decibel = 0.0, minDecibel = Double.MAX_VALUE, maxDecibel = Double.MIN_VALUE;
    private SoundRecorder soundRecorder;
    /**
     * Stays 0 until the auto-scroll code first reads it from the layout manager.
     */
    private int itemCount;
    /**
     * While true, recorderCallback drops every sample, and markResumed and markPauseEnding make no
     * changes.
     */
    private boolean isPaused;
    /**
     * Offset in dB added to every raw sample; reloaded from CalibrationPrefs each time measuring
     * starts and replaced only when the calibration dialog is saved.
     */
    private int savedCalibration;
    /**
     * Working copy edited by the dialog's plus and minus buttons, so cancelling leaves
     * savedCalibration untouched.
     */
    private int tempCalibration;
    private TextView tempDecibelView;
    private TextView currentDecibelView;
    private InfoListAdapter infoAdapter;
    /**
     * Created during construction, so it posts to the thread that built the activity;
     * recorderCallback sends display updates through it.
     */
    private final Handler handler = new Handler();
    private final DisplayUpdater displayUpdater = new DisplayUpdater();

    private void onRatingPositive(RatingDialog dialog) {
        showExitAd(true);
    }

    private void onRatingNegative(RatingDialog dialog) {
        skipNextStartCheck();
    }

    /**
     * The two readout views are kept in fields so that each DisplayUpdater tick can refresh the
     * dialog's live numbers; onCalibrationDismissed clears them again.
     */
    private void showCalibrationDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_calibration_db_spl_layout, null);
        currentDecibelView = view.findViewById(R.id.current_decibel);
        tempDecibelView = view.findViewById(R.id.temp_decibel);
        tempCalibration = savedCalibration;
        updateCalibrationDisplay();
        View.OnClickListener listener = (v) -> onCalibrationAdjust(v);
        view.findViewById(R.id.btn_plus).setOnClickListener(listener);
        view.findViewById(R.id.btn_minus).setOnClickListener(listener);
        new WeakAlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_save, (dialog, which) -> onCalibrationSaved(dialog, which))
                .setOnDismissListener((dialog) -> onCalibrationDismissed(dialog))
                .show();
    }

    /**
     * Does nothing while a recorder exists. If creating or starting it throws, the field is set
     * back to null, so the next onResume tries again.
     */
    private void startMeasuring() {
        if (soundRecorder == null) {
            savedCalibration = CalibrationPrefs.getCalibration(this);
            try {
                soundRecorder = new SoundRecorder();
                soundRecorder.start(8000, 256, recorderCallback);
                // Charges the time since the last stop or pause to totalPausedTime, so the elapsed
                // clock leaves out time spent in the background.
                displayUpdater.markResumed();
            } catch (Throwable e) {
                soundRecorder = null;
            }
        }
    }

    /**
     * Records the stop time before releasing the recorder. Errors from stop are swallowed and the
     * field is always nulled, so startMeasuring builds a new recorder.
     */
    private void stopMeasuring() {
        displayUpdater.markPauseEnding();
        if (soundRecorder != null) {
            try {
                soundRecorder.stop();
            } catch (Throwable ex) {
            }
            soundRecorder = null;
        }
    }

    private final Speedometer.SizeChangedListener speedometerListener = new Speedometer.SizeChangedListener() {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (barGraphView != null) {
                try {
                    // Sets the bar graph to about 83% of the gauge height, so h = 1000 gives
                    // roughly 830 px.
                    barGraphView.getLayoutParams().height = (int) (h * (1 - 0.17f));
                } catch (Throwable ex) {
                }
            }
        }
    };
    private final SoundRecorder.SoundDataListener recorderCallback = new SoundRecorder.SoundDataListener() {
        @Override
        public void onSoundData(short[] buffer, double soundPressureLevel) {
            // Paused samples neither update the readings nor start the clock.
            if (isPaused) {
                return;
            }
            // The first sample accepted after start or refresh starts the elapsed clock.
            if (displayUpdater.startTime == 0) {
                displayUpdater.startTime = System.currentTimeMillis();
            }
            rawDecibel = soundPressureLevel;
            // For example, a raw 52.3 with a saved offset of -3 gives 49.3.
            decibel = soundPressureLevel + savedCalibration;
            // Only positive calibrated values count toward min and max, so silence or a large
            // negative offset cannot pull the minimum down to zero or below.
            if (decibel > 0 && decibel < minDecibel) {
                minDecibel = decibel;
            }
            if (decibel > 0 && decibel > maxDecibel) {
                maxDecibel = decibel;
            }
            // Each sample posts the same runnable ahead of queued messages, so the gauge follows
            // the newest reading.
            handler.postAtFrontOfQueue(displayUpdater);
        }

        @Override
        public void onError(int error) {

        }
    };


    /**
     * A raw reading of 45.2 with a temporary offset of -3 shows "(45.2 - 3)" and "=\n42.2 dB".
     * Null views, meaning the dialog is closed, are skipped.
     */
    private void updateCalibrationDisplay() {
        if (currentDecibelView != null) {
            try {
                currentDecibelView.setText("(" + String.format(Locale.ENGLISH, "%.1f",rawDecibel) + (tempCalibration >= 0 ? " + " : " - ") + Math.abs(tempCalibration) + ")");
            } catch (Throwable tt) {
            }
        }
        if (tempDecibelView != null) {
            try {
                tempDecibelView.setText(String.format(Locale.ENGLISH, "=\n%.1f dB", rawDecibel + tempCalibration));
            } catch (Throwable tt) {
            }
        }
    }


    // định nghĩa list
    private ArrayList<String> buildInfoItems() {
        // The 18 entries run from the loudest band at position 0 to the quietest at the end,
        // matching the thresholds in getDecibelInfoRes, so a list position and a level label refer
        // to the same band.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.info_190db));
        items.add(getString(R.string.info_180db));
        items.add(getString(R.string.info_160db));
        items.add(getString(R.string.info_140db));
        items.add(getString(R.string.info_130db));
        items.add(getString(R.string.info_120db));
        items.add(getString(R.string.info_110db));
        items.add(getString(R.string.info_100db));
        items.add(getString(R.string.info_90db));
        items.add(getString(R.string.info_80db));
        items.add(getString(R.string.info_70db));
        items.add(getString(R.string.info_60db));
        items.add(getString(R.string.info_50db));
        items.add(getString(R.string.info_40db));
        items.add(getString(R.string.info_30db));
        items.add(getString(R.string.info_20db));
        items.add(getString(R.string.info_10db));
        items.add(getString(R.string.info_0db));
        return items;
    }

    private void onCalibrationAdjust(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.btn_plus) {
            // Each press moves the offset by 1 dB, with no upper or lower bound.
            ++tempCalibration;
        } else if (viewId == R.id.btn_minus) {
            --tempCalibration;
        }
        countAdClick();
        // Refreshes the dialog at once instead of waiting for the next throttled tick.
        updateCalibrationDisplay();
    }


    private void onCalibrationSaved(DialogInterface dialog, int which) {
        // Persists the new offset, so both the running meter and later sessions use it. The
        // dismiss listener still runs after this.
        this.savedCalibration = tempCalibration;
        tempCalibration = 0;
        CalibrationPrefs.saveCalibration(this, savedCalibration);
    }

    private void onCalibrationDismissed(DialogInterface dialog) {
        // Runs however the dialog closes. Nulling the views stops updateCalibrationDisplay from
        // writing to the closed dialog.
        tempCalibration = 0;
        currentDecibelView = null;
        tempDecibelView = null;
    }

    // show đánh giá app
    protected void showRatingDialog() {
        // The feedback text carries the app name, device model, OS release and the current time.
        new RatingDialog.Builder(this)
                .setThreshold(5)
                .setFeedbackEmail(AppConstants.FEEDBACK_EMAIL)
                .setFeedbackInfo(getString(R.string.app_name) + "(1.3.1): [" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] " + new Date().toString())
                .setOnPositiveListener((dialog) -> onRatingPositive(dialog))
                .setOnNegativeListener((dialog) -> onRatingNegative(dialog))
                .setSession(1)
                .show();
    }

    // update bar
    private class DisplayUpdater implements Runnable {

        /**
         * Guards startTime, pendingStopTime, pauseStartTime and totalPausedTime, which the
         * recorder callback, the lifecycle methods and the click handlers all touch.
         */
        private final Object lock = new Object();
        /**
         * Minimum milliseconds between text refreshes, in the order 2 s, 1 s, 350 ms;
         * intervalIndex starts at 2, the fastest.
         */
        private final long[] intervals = new long[]{2 * 1000L, 1000L, 350L,};
        private final int scrollIdleState = 0;
        private final int scrollDownState = 1;
        private final int scrollUpState = 2;
        private int intervalIndex = 2;
        private int lastLevelRes;
        /**
         * Auto-scroll state: idle picks a direction, down waits to jump to the end, and up waits
         * to jump back to the top.
         */
        private int scrollPhase = scrollIdleState;
        private long lastUpdateTime;
        private long startTime;
        private long pendingStopTime;
        private long pauseStartTime;
        private long totalPausedTime;

        private long getElapsedMillis() {
            synchronized (lock) {
                // With start 10 000, paused 3 000 and now 25 000, the result is 12 000 ms, shown
                // as "00:12".
                return System.currentTimeMillis() - startTime - totalPausedTime;
            }
        }

        private void cycleInterval() {
            // Wraps 2 to 0, then 1, then 2. The label is index + 1, so 2 s shows "1X", 1 s "2X"
            // and 350 ms "3X"; the toast shows seconds, such as "0.35".
            intervalIndex = ++intervalIndex >= intervals.length ? 0 : intervalIndex;
            String interval = "" + intervals[intervalIndex] / 1000f;
            ToastUtils.show(MainActivity.this, getString(R.string.decibel_interval, interval));
            if (speedButton != null) {
                try {
                    speedButton.setText((intervalIndex + 1) + "X");
                } catch (Throwable ex) {
                }
            }
        }

        private void markPauseStarted() {
            synchronized (lock) {
                // Only the first pause records a time, so pressing pause again does not move the
                // reference.
                if (isPaused && pauseStartTime == 0) {
                    pauseStartTime = System.currentTimeMillis();
                }
            }
        }

        private void markResumed() {
            synchronized (lock) {
                // When the activity resumes while the user has paused, the pending stop time is
                // kept and is charged later, when play is pressed.
                if (isPaused) {
                    return;
                }
                // Takes the earliest nonzero of the stop and pause times, so overlapping
                // background and user pauses are counted once. For example, pause at 1000, stop at
                // 4000 and resume at 9000 add 8000.
                long resumeReferenceTime = pendingStopTime > 0 && pauseStartTime > 0 ? Math.min(pendingStopTime, pauseStartTime) : (pendingStopTime > 0 ? pendingStopTime : (pauseStartTime > 0 ? pauseStartTime : 0));
                if (resumeReferenceTime > 0) {
                    long pauseDuration = System.currentTimeMillis() - resumeReferenceTime;
                    totalPausedTime += pauseDuration;
                    pendingStopTime = 0;
                    pauseStartTime = 0;
                }
            }
        }

        /**
         * startTime 0 makes the next sample restart the clock. intervalIndex and lastLevelRes
         * are kept.
         */
        private void reset() {
            // Idle makes the next tick scroll afresh, and a lastUpdateTime of 0 makes the next run
            // refresh the text at once.
            scrollPhase = scrollIdleState;
            lastUpdateTime = 0L;
            synchronized (lock) {
                startTime = 0L;
                pendingStopTime = 0L;
                pauseStartTime = 0L;
                totalPausedTime = 0L;
            }
        }

        private void markPauseEnding() {
            synchronized (lock) {
                // Skipped while user-paused, because pauseStartTime already marks that gap.
                if (!isPaused && pendingStopTime == 0) {
                    pendingStopTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void run() {
            final Locale decibelLocale = Locale.ENGLISH;
            // The graphic views are updated on every sample; everything after the interval check
            // is throttled.
            speedometer.setDecibel(decibel);
            barGraphView.setDecibel(decibel);
            chartView.addSample(decibel);
            // The MAX_VALUE start value shows as 0.0 until the first positive sample.
            minDecibelText.setText(String.format(decibelLocale, "%.1f", (minDecibel == Double.MAX_VALUE ? 0 : minDecibel)));
            maxDecibelText.setText(String.format(decibelLocale, "%.1f", (maxDecibel == Double.MAX_VALUE ? 0 : maxDecibel)));
            final long now = System.currentTimeMillis();
            final long interval = now - lastUpdateTime;
            // At 350 ms, a sample 200 ms after the last refresh returns here; one at 400 ms goes
            // on. The early return also delays the calibration readout to the same pace.
            if (interval <= intervals[intervalIndex]) {
                return;
            }
            lastUpdateTime = now;
            // The label is only rewritten when the level band changes.
            int levelRes = getDecibelInfoRes(decibel);
            if (lastLevelRes != levelRes) {
                lastLevelRes = levelRes;
                levelText.setText(getDecibelInfoRes(decibel));
            }
            currentDecibelText.setText(String.format(decibelLocale, "%.1f", decibel));
            avgDecibelText.setText(String.format(decibelLocale, "%.1f", chartView.getAvgDecibel()));
            // The time label is left alone until the first sample sets startTime.
            if (startTime > 0) {
                timeText.setText(DateUtils.formatElapsedTime(getElapsedMillis() / 1000L));
            }
            // List highlighting and scrolling run only while the list is shown, that is, in text
            // mode.
            if (isViewVisible(recyclerView)) {
                infoAdapter.highlight(decibel);
                // auto-scroll the list back and forth while the user is not touching it
                if (!recyclerView.isTouching()) {
                    // The counts are read once and then reused until they go to zero or below.
                    if (visibleChildCount <= 0 || itemCount <= 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            visibleChildCount = layoutManager.getChildCount();
                            itemCount = layoutManager.getItemCount();
                        }
                    }
                    int highlightedPosition = infoAdapter.getHighlightedPosition();
                    // True once the highlighted row lies past the rows that fit in the first
                    // screenful.
                    boolean atLastVisible = highlightedPosition >= (visibleChildCount - 1);
                    // With 18 items and 6 visible rows, the down phase jumps to the end when the
                    // highlight reaches position 5 or more, and the up phase jumps to the top when
                    // it falls to 13 or less.
                    if (scrollPhase == scrollIdleState) {
                        scrollPhase = atLastVisible ? scrollUpState : scrollDownState;
                        recyclerView.scrollToPosition(atLastVisible ? (itemCount - 1) : 0);
                    } else if (scrollPhase == scrollDownState) {
                        if (atLastVisible) {
                            scrollPhase = scrollUpState;
                            recyclerView.scrollToPosition(itemCount - 1);
                        }
                    } else if (scrollPhase == scrollUpState) {
                        if (highlightedPosition <= (itemCount - visibleChildCount + 1)) {
                            scrollPhase = scrollDownState;
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
            }
            // Keeps an open calibration dialog in step with the latest raw reading.
            updateCalibrationDisplay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        timeText = findViewById(R.id.time_decibel);
        levelText = findViewById(R.id.level_decibel);
        currentDecibelText = findViewById(R.id.current_decibel);
        minDecibelText = findViewById(R.id.min_decibel);
        avgDecibelText = findViewById(R.id.avg_decibel);
        maxDecibelText = findViewById(R.id.max_decibel);
        barGraphView = findViewById(R.id.bar_graph);
        chartView = findViewById(R.id.db_chart);
        speedometer = findViewById(R.id.speedometer);
        // Lets the bar graph resize from the gauge's measured height.
        speedometer.setSpeedometerSizeChanged(speedometerListener);
        speedButton = findViewById(R.id.btn_speed);
        dbDetailView = findViewById(R.id.dB_spl_detail);
        chartButton = findViewById(R.id.btn_chart);
        textButton = findViewById(R.id.btn_text);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        speedButton.setOnClickListener(this);
        chartButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_tuning).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The list is filled before measuring starts, so each tick can highlight a row.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        infoAdapter = new InfoListAdapter(this, buildInfoItems());
        recyclerView.setAdapter(infoAdapter);
        SoundMeter.init(this);
        checkMicPermission();
        initAds();
        initComponents();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_share) {
            // Shares text built from the application id.
            shareText(IntentHelper.getShareText("com.zenratro.noisemeter.soundmeter"));
        } else if (id == R.id.btn_speed) {
            countAdClick();
            displayUpdater.cycleInterval();
        } else if (id == R.id.btn_tuning) {
            showCalibrationDialog();
        } else if (id == R.id.btn_chart) {
            countAdClick();
            // Chart mode shows the detail panel and chart and hides the list; text mode reverses
            // this, making the chart INVISIBLE so it keeps its space.
            setVisibilityIfChanged(dbDetailView, View.VISIBLE);
            setVisibilityIfChanged(chartView, View.VISIBLE);
            setVisibilityIfChanged(recyclerView, View.GONE);
            setVisibilityIfChanged(chartButton, View.GONE);
            setVisibilityIfChanged(textButton, View.VISIBLE);
        } else if (id == R.id.btn_text) {
            countAdClick();
            setVisibilityIfChanged(dbDetailView, View.INVISIBLE);
            setVisibilityIfChanged(chartView, View.INVISIBLE);
            setVisibilityIfChanged(recyclerView, View.VISIBLE);
            setVisibilityIfChanged(chartButton, View.VISIBLE);
            setVisibilityIfChanged(textButton, View.GONE);
        } else if (id == R.id.btn_refresh) {
            countAdClick();
            // Clears the readings, statistics, timer and chart. The recorder, the pause state and
            // the chosen interval stay as they are.
            rawDecibel = 0.0;
            decibel = 0.0;
            minDecibel = Double.MAX_VALUE;
            maxDecibel = Double.MIN_VALUE;
            displayUpdater.reset();
            speedometer.setDecibel(decibel);
            barGraphView.setDecibel(decibel);
            chartView.reset();
            timeText.setText("00:00");
            levelText.setText(getDecibelInfoRes(decibel));
            currentDecibelText.setText("0.0");
            minDecibelText.setText("0.0");
            avgDecibelText.setText("0.0");
            maxDecibelText.setText("0.0");
            infoAdapter.highlight(decibel);
            // Scrolls to the last row, the quietest band, which matches the 0 dB level just set.
            recyclerView.scrollToPosition(itemCount - 1);
        } else if (id == R.id.btn_play) {
            countAdClick();
            if (PermissionChecks.hasPermissions(this, getPermissions())) {
                setVisibilityIfChanged(pauseButton, View.VISIBLE);
                setVisibilityIfChanged(playButton, View.GONE);
                // isPaused must be false before markResumed, which returns early while paused.
                isPaused = false;
                displayUpdater.markResumed();
            } else {
                showPermissionDialog();
            }
        } else if (id == R.id.btn_pause) {
            countAdClick();
            if (PermissionChecks.hasPermissions(this, getPermissions())) {
                setVisibilityIfChanged(pauseButton, View.GONE);
                setVisibilityIfChanged(playButton, View.VISIBLE);
                // Set before markPauseStarted, which only records while isPaused is true.
                isPaused = true;
                displayUpdater.markPauseStarted();
            } else {
                showPermissionDialog();
            }
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    protected boolean shouldShowRating() {
        // Rating prompts are on unless the SHOW_POPUP_RATING setting is false.
        return RatingHelper.shouldShow(this, SettingsStore.getBoolean(this, "SHOW_POPUP_RATING", true));
    }

    @Override
    public void onBackPressed() {
        // An open overlay is closed first; otherwise back shows either the rating dialog or the
        // exit ad.
        if (isOverlayShowing()) {
            closeOverlay();
        } else {
            if (isRatingRequested() || shouldShowRating()) {
                showRatingDialog();
            } else {
                showExitAd(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After onPause the recorder is already null, so this only marks the stop time again,
        // which markPauseEnding ignores once set.
        stopMeasuring();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Releases the microphone whenever the screen leaves the foreground.
        stopMeasuring();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so each return to the foreground builds a new recorder.
        startMeasuring();
    }

    @Override
    protected void onPermissionResult(boolean result) {
        // Both branches run only when ads are enabled: a grant shows the banner, and a denial
        // shows the play button instead of pause.
        if (AdVisibilityHelper.isAdEnabled(this)) {
            if (result) {
                FrameAdLayout adsPlaceHolder = findViewById(R.id.parent_ad_view);
                if (adsPlaceHolder != null) {
                    showBanner(adsPlaceHolder);
                }
            } else {
                setVisibilityIfChanged(pauseButton, View.GONE);
                setVisibilityIfChanged(playButton, View.VISIBLE);
            }
        }
    }

    private int getDecibelInfoRes(double db) {
        // Lower bounds are inclusive: 85.4 returns info_80db, while 9.9 and any negative value
        // return info_0db.
        if (db >= 190) {
            return R.string.info_190db;
        } else if (db >= 180) {
            return R.string.info_180db;
        } else if (db >= 160) {
            return R.string.info_160db;
        } else if (db >= 140) {
            return R.string.info_140db;
        } else if (db >= 130) {
            return R.string.info_130db;
        } else if (db >= 120) {
            return R.string.info_120db;
        } else if (db >= 110) {
            return R.string.info_110db;
        } else if (db >= 100) {
            return R.string.info_100db;
        } else if (db >= 90) {
            return R.string.info_90db;
        } else if (db >= 80) {
            return R.string.info_80db;
        } else if (db >= 70) {
            return R.string.info_70db;
        } else if (db >= 60) {
            return R.string.info_60db;
        } else if (db >= 50) {
            return R.string.info_50db;
        } else if (db >= 40) {
            return R.string.info_40db;
        } else if (db >= 30) {
            return R.string.info_30db;
        } else if (db >= 20) {
            return R.string.info_20db;
        } else if (db >= 10) {
            return R.string.info_10db;
        }
        return R.string.info_0db;
    }
}
