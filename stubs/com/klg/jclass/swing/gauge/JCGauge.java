package com.klg.jclass.swing.gauge; public class JCGauge {}
