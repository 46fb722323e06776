package com.dramevik.circle.entity;

import java.io.Serializable;

public class PraiseRecord implements Serializable {


}
