package com.klg.jclass.swing.gauge; public interface JCNeedle {}
