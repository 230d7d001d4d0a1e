package com.cyvoria.idawirelesssg.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For calls whose answer nobody reads, such as resending an OTP.
 */
public class EmptyCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
