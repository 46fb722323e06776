package com.dramevik.circle.utils; public class UserUtil { /*SKELETON*/  }
