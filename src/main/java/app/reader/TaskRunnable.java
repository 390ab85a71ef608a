/*
 * Handles a ResultMessage for a PanelState: error code 0 marks the session pending and reports
 * through its reporter; any other code restarts the TaskOwner at session.index with the same
 * message.
 */
package app.reader;

import java.util.Collections;

final class TaskRunnable
    implements Runnable
{
    @Override
    public final void run()
    {
        boolean flag;
        if(request.errorCode == 0)
            flag = true;
        else
            flag = false;
        if(flag)
        {
            session.pending = true;
            // pending was just set, so a ready reporter is skipped only when result is null.
            if(session.reporter.isReady())
            {
                if(session.pending && session.result != null)
                    session.reporter.report(session.result, session.failures);
            } else
            {
                // A reporter that is not ready gets a null result and an empty failure set.
                session.reporter.report(null, Collections.emptySet());
            }
        } else
        {
            ((TaskOwner)session.registry.tasks.get(session.index)).start(request);
        }
    }

    TaskRunnable(PanelState panelstate, ResultMessage resultmessage)
    {
        session = panelstate;
        request = resultmessage;
    }

    private PanelState session;
    private ResultMessage request;
}
