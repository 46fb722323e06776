package com.dramevik.circle.utils; public class SmsCountdown { /*SKELETON*/  }
