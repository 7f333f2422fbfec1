package com.ss.android.framework.retrofit;

import com.ss.android.framework.config.ApiEndpoints;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import dagger.internal.Factory;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger factory of RetrofitModule's http client, and the builder of the Retrofit that api
 * services are made from (base url: the api host).
 */
public final class RetrofitProvider implements Factory<com.bytedance.common.utility.HttpClient> {

    private static volatile Retrofit retrofit;
    private final RetrofitModule module;

    public RetrofitProvider(RetrofitModule module) {
        this.module = module;
    }

    @Override
    public com.bytedance.common.utility.HttpClient get() {
        return module.provideHttpClient();
    }

    public static RetrofitProvider provideRetrofit(RetrofitModule module) {
        return new RetrofitProvider(module);
    }

    /**
     * One Retrofit for the api host, on the shared HttpClient's OkHttp client with the common
     * params added to every request; bodies are read as text or through Gson.
     */
    public static Retrofit build() {
        if (retrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (retrofit == null) {
                    HttpClient client = HttpClient.getInstance();
                    retrofit = new Retrofit.Builder()
                        .baseUrl(ApiEndpoints.httpsIUrl + "/")
                        .client(client.okHttpClient.newBuilder()
                            .addInterceptor(client.commonParamsInterceptor)
                            .build())
                        .addConverterFactory(new TextConverterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                }
            }
        }
        return retrofit;
    }

    /** Reads String bodies as their text and sends String bodies as plain text. */
    static final class TextConverterFactory extends Converter.Factory {
        private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws java.io.IOException {
                    return value.string();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    return RequestBody.create(TEXT, value);
                }
            };
        }
    }
}
