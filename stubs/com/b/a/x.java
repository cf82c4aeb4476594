package com.b.a;

import android.app.Notification;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/** Stand-in for the image loader's request: hands on to Picasso's RequestCreator. */
public class x {
    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    /** Transforms the image before it is shown. */
    public x a(Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    /** Shows the image in the view. */
    public void a(ImageView view) {
        request.into(view);
    }

    /** Shows the image in a notification's view and posts the notification again. */
    public void a(RemoteViews views, int viewId, int notificationId, Notification notification) {
        request.into(views, viewId, notificationId, notification);
    }
}
