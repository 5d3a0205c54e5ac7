/*
 * RxJava observer base for API calls. onSubscribe registers the subscription in an optional
 * CompositeDisposable and calls onBefore; the first value or error then goes to onSuccess or
 * onFailure, and finish removes the subscription.
 */
package com.meltezo.adv2.loader;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class ResponseObserver<VM> implements Observer<VM> {

    CompositeDisposable compositeDisposable;
    private Disposable disposable;

    public ResponseObserver(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public final void onNext(VM vm) {
        onSuccess(vm);
        finish();
    }

    @Override
    public final void onError(Throwable t) {
        // onFailure gets a RuntimeException whose cause is the original throwable.
        onFailure(new RuntimeException(t));
        t.printStackTrace();
        finish();
    }

    @Override
    public final void onComplete() {
        finish();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate rejects a second subscription, so onBefore runs at most once.
        if (EndConsumerHelper.validate(this.disposable, d, getClass())) {
            if (compositeDisposable != null) {
                compositeDisposable.add(d);
            }
            disposable = d;
            onBefore();
        }
    }

    private void finish() {
        if (compositeDisposable != null) {
            // remove also disposes, so after the first value the upstream is cancelled; clearing
            // both fields makes later finish calls do nothing.
            compositeDisposable.remove(disposable);
            this.compositeDisposable = null;
            this.disposable = null;
        }
    }


    public void onBefore() {
    }


    /**
     * 返回成功
     */
    public abstract void onSuccess(VM result);


    /**
     * 返回失败
     */
    public void onFailure(Throwable e) {

    }


}
