/*
 * Sets up the application process. onCreate stores the singleton and a Handler in every process;
 * in the main process only, it then runs, in order, the alarm core and daemon service, statistics,
 * notifications and the task scheduler, ad and lock-screen modules with AdConfig loaded first, the
 * two periodic tasks and toasts, the app context, startup tasks, a repeating check alarm and a
 * start report. The periodic tasks are kept in static fields, so rescheduling unregisters and
 * re-registers the same instance. Their triggers defer work through postDelayed on the shared
 * handler.
 */
package cn.garrilix.motu.photowonder;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.garrilix.lib.ToastMaker;
import cn.garrilix.lib.utils.AppContext;
import cn.garrilix.motu.DaemonService;
import cn.garrilix.motu.PromoConfig;
import cn.garrilix.motu.StartupTasks;
import cn.garrilix.motu.ad.config.AdConfig;
import cn.garrilix.motu.alarm.AlarmActions;
import cn.garrilix.motu.alarm.core.AlarmCore;
import cn.garrilix.motu.lockscreen.LockScreenHandler;
import cn.garrilix.motu.lockscreen.PromotionCard;
import cn.garrilix.motu.lockscreen.RecommendCard;
import cn.garrilix.motu.lockscreen.ShortcutCard;
import cn.garrilix.motu.utils.AdSwitch;
import cn.garrilix.motu.utils.AppConfig;
import cn.garrilix.motu.utils.AppMonitor;
import cn.garrilix.motu.utils.AppTimes;
import cn.garrilix.motu.utils.DelayUtils;
import cn.garrilix.motu.utils.FacebookSwitch;
import cn.garrilix.motu.utils.StatsReporter;
import cn.garrilix.motu.utils.StreamUtils;
import cn.garrilix.motu.utils.TemplateEngine;
import cn.garrilix.motu.utils.ThirdPartySdk;

import com.dianxinos.library.notify.c_2;
import com.dianxinos.lockscreen.ChargingManager;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.i;
import com.meipai.tupian.picture.R;
import com.periodic.task.TaskScheduler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoWonderApplication extends Application {
    /**
     * Both are set at the top of onCreate in every process, before the main-process check; until
     * then getInstance returns null and postDelayed throws NullPointerException.
     */
    private static PhotoWonderApplication sInstance;
    private static Handler sHandler;

    /**
     * The Handler is created in onCreate, which runs on the main thread, so posted runnables run
     * there.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static PhotoWonderApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        sHandler = new Handler();

        // Secondary processes stop here, so none of the SDKs, services, tasks or alarms below
        // exist in them.
        if (!isMainProcess()) {
            return;
        }

        AlarmCore.init();
        DaemonService.startService(this);
        initStatsAndNetwork();
        initModules();
        initServices();
        AppContext.init(this);

        StartupTasks.run();

        schedulePeriodicCheckAlarm();
        StatsReporter.getInstance(this).reportAppStart();
    }

    /**
     * Static, so scheduleChargingTask can tell a first call from a repeat and unregister the old
     * registration.
     */
    public static TaskScheduler.PeriodicTask mChargingTask;

    /**
     * The first call passes a second flag that is true only in non-release builds. The cards list
     * is handed over in this order: promotion, shortcut, recommend. The listener's onDismiss does
     * nothing, and mB reports entry 3, the same entry the lazy swipe listener reports.
     */
    private void initChargingManager() {
        ChargingManager.i(false, !AppConfig.IS_RELEASE);
        ChargingManager.dh(this).a(new LockScreenHandler());
        ChargingManager.dh(this).dc(getResources().getString(R.string.app_name));
        ChargingManager.dh(this).a(AdConfig.getInstance().getLockScreenAdConfig());

        List<com.dianxinos.lockscreen.a.a_2> cards = new ArrayList<com.dianxinos.lockscreen.a.a_2>();
        cards.add(new PromotionCard(this));
        cards.add(new ShortcutCard(this));
        cards.add(new RecommendCard(this));
        ChargingManager.dh(this).x(cards);
        ChargingManager.dh(this).a(new ChargingManager.d() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void mB() {
                StatsReporter.getInstance(PhotoWonderApplication.this).reportEntry(3);
            }
        });
    }

    /**
     * AppTimes.init runs before getFirstStartTime is read at the end, where the scheduler gets the
     * time since first launch; for example, a first start two hours ago yields 7,200,000 ms.
     */
    private void initStatsAndNetwork() {
        com.daemon.keepalive.b.h(this, false);
        AppTimes.init();

        // 使用统计初始化
        com.dianxinos.dxservice.stat.h stat = com.dianxinos.dxservice.stat.h.ca(sInstance);
        stat.fH();
        stat.b(true, getPackageName() + ".*|com.duapps.*");
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedback", "http://stats-server.example/feedback");
        params.put("token", "http://stats-server.example/api/tokens");
        params.put("data", "http://stats-server.example/api/data");
        params.put("appInfo", "http://stats-server.example/api/tokens");
        com.dianxinos.dxservice.core.c.aL("prod");
        com.dianxinos.dxservice.core.c.j(params);

        c_2.d notifyConfig = new c_2.d();
        notifyConfig.alF = "http://notify-server.example/get";
        notifyConfig.mContext = this;
        notifyConfig.alB = false;
        notifyConfig.alE = "com.pic.photoeditor";
        // Only non-release builds set the test value on the notify config.
        if (!AppConfig.IS_RELEASE) {
            notifyConfig.alD = "test";
        }
        c_2.a(notifyConfig);

        long elapsedTime = System.currentTimeMillis() - AppTimes.getFirstStartTime();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        // The scheduler is initialized before setElapsedTime and before the periodic tasks
        // register in initServices.
        scheduler.init(this, false);
        scheduler.setElapsedTime(elapsedTime);
        AppMonitor.init();
    }

    /**
     * AdConfig is initialized before the modules, since initAdNetwork and initChargingManager read
     * from it.
     */
    private void initModules() {
        AdConfig.getInstance().init();

        initAdNetwork();
        initChargingManager();
        initEmergency();
        initSceneAds();
        initOuterAds();
        initLazySwipe();
    }

    /**
     * Runs after initModules, so both periodic tasks register with a scheduler already set up by
     * initStatsAndNetwork.
     */
    private void initServices() {
        scheduleLazySwipeTask();
        scheduleChargingTask();
        ToastMaker.init(this);
        initThirdParty();
    }

    /**
     * The broadcast fires 10 s after start and then every 12 hours as a wake-up alarm. Request
     * code 0 with no flags yields a matching PendingIntent on every start, so setRepeating
     * replaces the previous alarm instead of adding another.
     */
    private void schedulePeriodicCheckAlarm() {
        Intent intent = new Intent(AlarmActions.ACTION_PERIODIC_CHECK);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000,
                AlarmManager.INTERVAL_HALF_DAY, sender);
    }

    /**
     * The recommended app is registered only when AdConfig has a non-empty package name; its
     * signature string is wrapped in a one-element Signature array.
     */
    public void initAdNetwork() {
        DuAdNetwork.aL(AppConfig.VERSION);
        com.duapps.ad.base.h.ct(this);
        // 初始化广告屏蔽状态
        boolean toolboxBlocked = AdSwitch.isToolboxBlocked(this);
        com.duapps.ad.f.a.a_2.ft(this).bX(toolboxBlocked);

        AdConfig adConfig = AdConfig.getInstance();
        if (!TextUtils.isEmpty(adConfig.getRecommendPackageName())) {
            i recommendParams = new i(adConfig.getRecommendPackageName(), adConfig.getRecommendAppName(),
                    adConfig.getRecommendToken(), adConfig.getRecommendChannel(),
                    new Signature[] {
                            new Signature(adConfig.getRecommendSignature())
                    });
            DuAdNetwork.a(recommendParams);
        }

        // The license JSON contains placeholders of the form "${key}", filled from param. For
        // example, "${lockscreen}" becomes the LOCK_SCREEN id as text. If the asset cannot be read,
        // U is not called.
        try {
            InputStream in = getAssets().open("toolbox_license.json");
            String licenseTemplate = StreamUtils.readString(in);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("lockscreen", String.valueOf(PhotoWonderConfig.EventIds.LOCK_SCREEN));
            param.put("inner_fullscreen", String.valueOf(PhotoWonderConfig.EventIds.INNER_FULLSCREEN));
            param.put("outer_fullscreen", String.valueOf(PhotoWonderConfig.EventIds.OUTER_FULLSCREEN));
            param.put("enter_ad", String.valueOf(PhotoWonderConfig.EventIds.ENTER_AD));
            param.put("fun_resultcard", String.valueOf(PhotoWonderConfig.EventIds.RESULT_CARD));
            //起点广告推荐位
            param.put("swipe_big", String.valueOf(PhotoWonderConfig.EventIds.SWIPE_BIG));
            param.put("swipe_wall", String.valueOf(PhotoWonderConfig.EventIds.SWIPE_WALL));
            param.put("swipe_banner", String.valueOf(PhotoWonderConfig.EventIds.SWIPE_BANNER));
            param.put("swipe_search", String.valueOf(PhotoWonderConfig.EventIds.SWIPE_SEARCH));

            param.put("tcpp", String.valueOf(PhotoWonderConfig.EventIds.TCPP));
            param.put("scene_s_adunlock", String.valueOf(PhotoWonderConfig.EventIds.SCENE_S_ADUNLOCK));
            param.put("scene_s_big", String.valueOf(PhotoWonderConfig.EventIds.SCENE_S_BIG));
            param.put("scene_m_adunlock", String.valueOf(PhotoWonderConfig.EventIds.SCENE_M_ADUNLOCK));
            param.put("scene_m_big", String.valueOf(PhotoWonderConfig.EventIds.SCENE_M_BIG));
            // 设置facebook广告的placement id
            param.put("fb_lockscreen_placementId", adConfig.getLockScreenPlacementId());
            // Placement ids come from AdConfig, so AdConfig.init must have run first, as
            // initModules ensures.
            param.put("inner_fullscreen_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.INNER_FULLSCREEN));
            param.put("outer_fullscreen_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.OUTER_FULLSCREEN));
            param.put("enter_ad_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.ENTER_AD));
            param.put("fun_resultcard_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.RESULT_CARD));
            // 起点广告推荐位
            param.put("fb_swipe_big_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SWIPE_BIG));
            param.put("fb_swipe_wall_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SWIPE_WALL));
            param.put("fb_swipe_banner_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SWIPE_BANNER));
            param.put("fb_swipe_search_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SWIPE_SEARCH));
            // 场景
            param.put("fb_scene_s_big_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SCENE_S_BIG));
            param.put("fb_scene_m_big_placementId", adConfig.getPlacementId(PhotoWonderConfig.EventIds.SCENE_M_BIG));
            
            // Placeholders are matched between the delimiters given here, so keys in the map are
            // bare names, for example lockscreen rather than the delimited form.
            TemplateEngine template = new TemplateEngine("${", "}");
            String licenseJson = template.render(licenseTemplate, param);
            DuAdNetwork.U(this, licenseJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initEmergency() {
        com.ftes.emergency.b_2.Lc().a(this, MainActivity.class, PhotoWonderConfig.EventKeys.EMERGENCY, false);
    }

    /**
     * The builder fields are filled with the scene ids and the SCENE event key; the same SCENE ids
     * also feed the license template in initAdNetwork.
     */
    private void initSceneAds() {
        com.duapps.scene.a_2.a_3 builder = new com.duapps.scene.a_2.a_3(PhotoWonderApplication.this);
        builder.aPu = false;
        builder.aPw = PhotoWonderConfig.EventIds.SCENE_M_BIG;
        builder.aPx = PhotoWonderConfig.EventIds.SCENE_M_ADUNLOCK;
        builder.aPy = PhotoWonderConfig.EventIds.SCENE_S_BIG;
        builder.aPz = PhotoWonderConfig.EventIds.SCENE_S_ADUNLOCK;
        
        builder.aPE = PhotoWonderConfig.EventIds.EVENT_ID_07;
        builder.aPF = PhotoWonderConfig.EventIds.EVENT_ID_05;
        builder.aPG = PhotoWonderConfig.EventIds.EVENT_ID_06;
        builder.aPv = PhotoWonderConfig.EventKeys.SCENE;
        com.duapps.scene.a_2.a(builder);
    }

    /**
     * Given the outer fullscreen id and the install time from AppTimes, which initStatsAndNetwork
     * initialized earlier.
     */
    private void initOuterAds() {
        com.dianxinos.outerads.d.zc().init(this);
        com.dianxinos.outerads.d.zc().dO(PhotoWonderConfig.EventIds.OUTER_FULLSCREEN);
        com.dianxinos.outerads.d.zc().bU(AppTimes.getInstallTime());
    }

    private void initLazySwipe() {
        com.dianxinos.lazyswipe.a_2.aL("prod");
        com.dianxinos.lazyswipe.a_2.c(this);

        // The listener reports entry 3 only when aG receives true.
        com.dianxinos.lazyswipe.a_2.qX().a(new com.dianxinos.lazyswipe.a_2.b() {

            @Override
            public void aG(boolean isOn) {
                if (isOn) {
                    StatsReporter.getInstance(PhotoWonderApplication.this).reportEntry(3);
                }
            }
        });
    }

    /**
     * Only the main process forwards configuration changes, matching the setup that only it
     * performed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isMainProcess()) {
            return;
        }

        com.dianxinos.lazyswipe.a_2.a(this, newConfig);
    }

    /**
     * Finds this pid among running processes and compares that process name with the package name,
     * which is the default name of the main process. A null list or a missing pid counts as the
     * main process, so full setup runs.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int mypid = Process.myPid();
            for (RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == mypid) {
                    return getPackageName().equals(processInfo.processName);
                }
            }
        }
        return true;
    }

    /**
     * Static, like mChargingTask, so a repeat call reuses one instance.
     */
    public static TaskScheduler.PeriodicTask mLazySwipeTask;
    
    /**
     * The first call creates the task; later calls unregister the existing one and register it
     * again. The interval is re-read on each getIntervalMillis call; for example, 6 hours gives
     * 21,600,000 ms.
     */
    public void scheduleLazySwipeTask() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (null != mLazySwipeTask) {
            scheduler.unregister(mLazySwipeTask);
        } else {
            mLazySwipeTask = new TaskScheduler.PeriodicTask() {
                @Override
                public long getIntervalMillis() {
                    return PromoConfig.getLazySwipeIntervalHours() * DateUtils.HOUR_IN_MILLIS;
                }

                @Override
                public void onTrigger() {
                    // shouldShowLazySwipe is checked when the delayed runnable runs, not when the
                    // task fires, so a config change within the delay is respected.
                    long randomDelay = DelayUtils.getRandomDelay();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PromoConfig.shouldShowLazySwipe(AppTimes.getInstallTime())) {
                                com.dianxinos.lazyswipe.a_2.qX().qY();
                            }
                        }
                    }, randomDelay);
                }
            };
        }
        scheduler.register(mLazySwipeTask);
    }

    /**
     * Same reuse and re-registration rule as scheduleLazySwipeTask, with the interval taken from
     * getChargingIntervalHours.
     */
    public void scheduleChargingTask() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (null != mChargingTask) {
            scheduler.unregister(mChargingTask);
        } else {
            mChargingTask = new TaskScheduler.PeriodicTask() {
                @Override
                public long getIntervalMillis() {
                    return PromoConfig.getChargingIntervalHours() * DateUtils.HOUR_IN_MILLIS;
                }

                @Override
                public void onTrigger() {
                    long randomDelay = DelayUtils.getRandomDelay();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // xC() is called only when xD() returns false and shouldShowCharging
                            // accepts the install time, both checked after the random delay.
                            if (!ChargingManager.dh(PhotoWonderApplication.getInstance()).xD() && PromoConfig.shouldShowCharging(AppTimes.getInstallTime())) {
                                ChargingManager.dh(PhotoWonderApplication.getInstance()).xC();
                            }
                        }
                    }, randomDelay);
                }
            };
        }
        scheduler.register(mChargingTask);
    }

    private void initThirdParty() {
        // The gated SDK call runs only when the switch's isEnabled returns true;
        // ThirdPartySdk.init runs in every case.
        if (FacebookSwitch.isEnabled()) {
            com.facebook.e.gw(this);
        }
        ThirdPartySdk.init(this);
    }
}
