/*
 * Sets up the app process. After the base application starts, it fills static subscription
 * settings on CommandBean, then registers a print-subscription validator and adds a URL filter to
 * the shared filter chain.
 */
package com.bravirel.android.reader;

import com.bravirel.android.plugin.UrlProcessFilterItem;
import com.bravirel.android.plugin.ValidateCSMPrintSubscription;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.afapi.util.UrlProcessFilterChain;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.printSubscription.AbstractValidatePrintSubscriptionUtil;

import java.util.Arrays;

public class ReaderApplication extends CarlaChromeApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before the validator and the filter are registered, so the static values are
		// already set by the time those later steps run.
		setupConstants();
		AbstractValidatePrintSubscriptionUtil.initPrintSubscriptionUtil(new ValidateCSMPrintSubscription(getBaseContext()));
		UrlProcessFilterChain.addFilter(new UrlProcessFilterItem());
	}
	
	private void setupConstants() {
		// Each list holds a single entry, so the app offers one monthly product.
		CommandBean.subscriptionSkuList = Arrays
				.asList("csmw_monthly");

		CommandBean.subscriptionDescriptionList = Arrays
				.asList("Monthly Subscription");

		CommandBean.subscriptionDurationList = Arrays.asList("Monthly");

		// Print and regular subscriptions are both checked at the same endpoint.
		CommandBean.printSubscriptionVerifyUrl = "https://validation.example/dfs/validateSubscription";
		
		CommandBean.subscriptionVerifyUrl = "https://validation.example/dfs/validateSubscription";
	}
}
