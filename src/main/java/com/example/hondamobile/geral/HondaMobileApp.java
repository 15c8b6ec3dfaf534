/*
 * Creates the error handler with the build's app secret and the local database manager when the
 * process starts. Through LinxDmsMobileApp it gives shared code the login and settings screens,
 * database creation and the app name.
 */
package com.example.hondamobile.geral;

import android.app.Application;

import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.BuildConfig;
import com.example.hondamobile.R;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.login.LoginActivity;

import linx.lib.db.DatabaseManager;
import linx.lib.model.LinxDmsMobileApp;

/**
 * The application: starts crash reporting, owns the local database and names the login and
 * settings screens for the shared library code.
 */
public class HondaMobileApp extends Application implements LinxDmsMobileApp {
    /**
     * Created in onCreate, so callers must not use it before the application starts.
     */
    private DatabaseManager databaseManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created for its side effect. The instance itself is not kept.
        new DMSErrorHandler(this, BuildConfig.APP_SECRET);
        databaseManager = new DatabaseManager(this);
    }

    @Override
    public Class<?> getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    public Class<?> getConfigClass() {
        return ConfiguracaoActivity.class;
    }

    @Override
    public boolean createDatabase() {
        // Delegates to the manager and passes on its result.
        return databaseManager.createDatabase();
    }

    @Override
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }
}
