/*
 * Moves page analytics work off the caller's thread. addEvent wraps the page numbers and metric
 * strings into an event and puts it on a bounded queue. A background thread, started by the
 * constructor, takes events one at a time. For each event it looks up the page URL in the
 * application model and reports a page view and an event through MetricsUtil. Each instance owns
 * its own queue and thread.
 */
package com.velsalia.carla.manager;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.util.MetricsUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class CarlaPageAnalyticsWorker {

    /**
     * Capacity 20. Once full, addEvent blocks the caller until the worker has taken an event.
     */
    ArrayBlockingQueue<AnalyticsEvent> eventQueue = new ArrayBlockingQueue<AnalyticsEvent>(20);
    AnalyticsEventWorker eventWorker = new AnalyticsEventWorker(eventQueue);
    Thread bgThread = null;

	public CarlaPageAnalyticsWorker() {
		// The thread starts immediately and loops until it is interrupted.
		bgThread = new Thread(eventWorker);
        bgThread.start();
	}

    public void addEvent(int pageNumber, int childPageNumber, String metricsCategory, String metricsAction, String metricsType) {
        try {
            // If the waiting caller is interrupted, the event is dropped without any trace.
            eventQueue.put(new AnalyticsEvent(pageNumber, childPageNumber, metricsCategory, metricsAction, metricsType));
        } catch (InterruptedException ignored) {
        }
    }

    private class AnalyticsEvent {

        int mPageNumber;
        int mChildPageNumber;
        String mMetricsCategory;
        String mMetricsAction;
        String mMetricsType;

        AnalyticsEvent(int pageNumber, int childPageNumber, String metricsCategory, String metricsAction, String metricsType) {
            mPageNumber = pageNumber;
            mChildPageNumber = childPageNumber;
            mMetricsCategory = metricsCategory;
            mMetricsAction = metricsAction;
            mMetricsType = metricsType;
        }
    }


    private class AnalyticsEventWorker implements Runnable {

        private final ArrayBlockingQueue<AnalyticsEvent> mQueue;

        AnalyticsEventWorker(ArrayBlockingQueue<AnalyticsEvent> queue) {
            mQueue = queue;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks while the queue is empty. An interrupt leaves the loop and ends
                    // the thread.
                    trackAnalytics(mQueue.take());
                }
            } catch (InterruptedException ignored) {
            }
        }

        public void trackAnalytics(AnalyticsEvent aEvent) {
            // The literal goes first, so a null type is safe. Any type other than SWITCH_PAGE or
            // CREATE_PAGE is silently ignored.
            if("SWITCH_PAGE".equals(aEvent.mMetricsType)) {
                trackPageChangeAnalytics(aEvent);
            } else if("CREATE_PAGE".equals(aEvent.mMetricsType)) {
                trackPageCreationAnalytics(aEvent);
            }
        }

        private void trackPageCreationAnalytics(AnalyticsEvent aEvent) {
            int currentPageGroup = aEvent.mPageNumber;
            int currentChildPage = aEvent.mChildPageNumber;
            String metricsCategory = aEvent.mMetricsCategory;
            String metricsAction = aEvent.mMetricsAction;

            // Unlike the switch-page path, the URL is not checked here, so a null URL is passed
            // straight to MetricsUtil.
            String recordUrl = CarlaApplication.getInstance().getModel().getTargetPageUrl(currentPageGroup, currentChildPage);
            MetricsUtil.trackPageView(recordUrl, currentPageGroup, currentChildPage);
            MetricsUtil.trackEvent(metricsCategory, metricsAction, recordUrl, currentPageGroup, currentChildPage);
        }

        private void trackPageChangeAnalytics(AnalyticsEvent aEvent) {
            int pageNumber = aEvent.mPageNumber;
            int childPageNumber = aEvent.mChildPageNumber;
            String metricsCategory = aEvent.mMetricsCategory;
            String metricsAction = aEvent.mMetricsAction;

            String pageUrl = CarlaApplication.getInstance().getModel().getTargetPageUrl(pageNumber, childPageNumber);
            // When the model has no URL for this page, both the page view and the event are
            // skipped.
            if(pageUrl != null) {
                MetricsUtil.trackPageView(pageUrl, pageNumber, childPageNumber);
                MetricsUtil.trackEvent(metricsCategory, metricsAction, pageUrl, pageNumber, childPageNumber);
            }
        }
    }
}
