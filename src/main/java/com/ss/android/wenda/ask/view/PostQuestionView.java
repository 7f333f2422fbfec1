/*
 * View contract for posting a question: the implementer supplies the title, content, anonymity
 * flag and images, and receives picked images and the post success or error.
 */
package com.ss.android.wenda.ask.view;

import com.ss.android.framework.image.Image;
import com.ss.android.wenda.common.mvp.presenter.MvpView;
import com.ss.android.wenda.response.PostQuestionResponse;

import java.util.ArrayList;

public interface PostQuestionView extends MvpView {
    void onImageSelected(Image image);

    String getTitle();

    String getContent();

    boolean isAnonymous();

    void onPostSuccess(PostQuestionResponse response);

    void onPostError(Throwable e);

    ArrayList<Image> getImages();
}
