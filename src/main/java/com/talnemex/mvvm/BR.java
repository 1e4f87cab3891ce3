package com.talnemex.mvvm;

// Data binding's variable ids of the mvvm library's layouts, in the form of a generated BR.
public class BR {
  public static final int viewModel = 1;
}
