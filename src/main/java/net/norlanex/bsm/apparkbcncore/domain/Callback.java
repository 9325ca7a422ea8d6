/*
 * Asynchronous result contract: implementations receive a value through onSuccess or a BaseErrorTO
 * through onFailure.
 */
package net.norlanex.bsm.apparkbcncore.domain;

import net.norlanex.bsm.apparkbcncore.model.to.BaseErrorTO;

public interface Callback<T> {
    void onSuccess(T t);
    void onFailure(BaseErrorTO error);
}
