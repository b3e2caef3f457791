/*
 * Asks the view model for subcategories using the literal string "null", not a null value.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.loadSubCategoryNull(){
    viewModel.getSubCategory("null")
}
