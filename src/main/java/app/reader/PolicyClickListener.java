/*
 * Opens the library's policy page in the activity's web view, then closes the limit dialog.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import tw.edu.ncl.reader.R;

final class PolicyClickListener implements OnClickListener
{
	private LendCountRuleDialog owner;

	PolicyClickListener(LendCountRuleDialog caller)
	{
		owner = caller;
	}

	@Override
	public void onClick(View v)
	{
		String baseUrl = owner.lendRecord.book.getBaseDirectory();
		// Adds a slash only when one is missing, so "base/dir" and "base/dir/" both give
		// "base/dir/policy_app.jsp".
		if(baseUrl.endsWith("/"))
		{
			baseUrl += "policy_app.jsp";
		}
		else
		{
			baseUrl += "/policy_app.jsp";
		}
		owner.activity.flipper.setDisplayedChild(0);
		owner.activity.flipper.bringToFront();
		owner.activity.flipper.setVisibility(View.VISIBLE);
	    owner.activity.policyWebView = (WebView)owner.activity.findViewById(R.id.policy_web_view);
		// Posted so that the load runs from the view's UI queue after this click handler returns.
		owner.activity.policyWebView.post(new PolicyUrlLoadRunnable(owner.activity, baseUrl));
		View backButton = owner.activity.flipper.findViewById(R.id.policy_return_button);
		backButton.setOnClickListener(new ReturnClickListener(owner.activity));
		// After the reset to child 0, this advances the flipper to the next child.
		owner.activity.flipper.showNext();
		owner.dismiss();
	}
}
