package com.velnevel.app

import android.app.Application

class App : Application() {

    /** Built once per process, before any screen asks for it. */
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
