package by.a1.common.content.pages

/**
 * This is the same as [PagesApiInterface] but explicitly said that these methods doesn't need user to be authorised
 */
interface PagesApiInterfaceNoAuth : PagesApiInterface {

}
