/*
 * Hands the finished loader's results to the limit dialog and has it build its table.
 */
package app.reader;

public final class LoadCompleteCallback implements Callback
{
	private LendCountRuleDialog owner;
	private XmlLoadTask loader;

	LoadCompleteCallback(LendCountRuleDialog caller,XmlLoadTask task)
	{
		owner = caller;
		loader = task;
	}

	@Override
	public void onComplete()
	{
		owner.ruleItems = loader.results;
		owner.buildRuleText();
	}
}
