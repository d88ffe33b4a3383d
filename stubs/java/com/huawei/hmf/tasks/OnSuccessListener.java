// Stand-in for Huawei's hmf tasks (not served by any registry): the success callback of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
