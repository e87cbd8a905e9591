// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
