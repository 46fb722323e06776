package com.dramevik.circle.bean;

import java.io.Serializable;

public class NewsNiuRenBean implements Serializable {


}
