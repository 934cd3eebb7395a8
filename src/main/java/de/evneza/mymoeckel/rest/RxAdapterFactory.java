/*
 * Wraps Retrofit's stock RxJava 2 adapter factory so that a failing Flowable reaches its
 * subscribers as a RetrofitException sorted by kind. get asks the stock factory first and declines
 * every return type that factory declines. The adapter it returns delegates the response type and
 * the adaptation, and changes only the error path.
 */
package de.evneza.mymoeckel.rest;

import io.reactivex.Flowable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose Flowables fail with {@link RetrofitException}.
 */
final class RxAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    private RxAdapterFactory() {
    }

    static CallAdapter.Factory create() {
        return new RxAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The unchecked cast lets adapt below pass a Call<Object> to the wrapped adapter.
        final CallAdapter<Object, ?> wrapped = (CallAdapter<Object, ?>) original.get(returnType, annotations, retrofit);
        // Returning null tells Retrofit to try its next call adapter factory.
        if (wrapped == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return wrapped.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object result = wrapped.adapt(call);
                // Only Flowable errors are wrapped; an Observable, Single or any other result
                // still fails with the raw throwable.
                if (result instanceof Flowable) {
                    return ((Flowable<?>) result).onErrorResumeNext(
                            (Throwable throwable) -> Flowable.error(RetrofitException.wrap(throwable)));
                }
                return result;
            }
        };
    }
}
