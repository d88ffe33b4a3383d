// Stand-in for Huawei's hmf tasks (not served by any registry): the failure callback of a Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
