package com.dalvanix.unitDetails;

import app.base.ui.ConnectivityListener;

public interface UnitDetailsView extends ConnectivityListener {
    void showError();
    void showWarning(String text);
    void showInfo(String text);
    void showToast(String text);
    void showTitle(String text);
}
