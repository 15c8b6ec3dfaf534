package com.example.hondamobile.checkin;
public class CarregamentoCamposCheckinActivity extends android.app.Activity {}
