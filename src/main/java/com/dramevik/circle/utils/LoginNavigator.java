package com.dramevik.circle.utils; public class LoginNavigator { /*SKELETON*/  }
