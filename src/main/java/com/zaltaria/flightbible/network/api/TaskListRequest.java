/*
 * Requests the task list, taking its path and parameters from the separate TaskListRequestParams,
 * and overrides shouldShowError to return false for this call.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.TaskListModle;

public final class TaskListRequest extends BaseApiRequest<TaskListModle> {

    private final TaskListRequestParams request = new TaskListRequestParams();

    public TaskListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // The field initializer has already created the params object by this point.
        this.setRequestInfo(request);
    }

    @Override
    public boolean shouldShowError() {
        return false;
    }
}
