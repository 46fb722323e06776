package com.dramevik.circle.utils; public class ToastUtil { /*SKELETON*/  }
