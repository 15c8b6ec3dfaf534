package com.example.hondamobile.inspecao;
public class DashboardInspecao extends android.app.Activity {}
