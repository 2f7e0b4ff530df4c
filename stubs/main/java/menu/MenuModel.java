// Stands in for AppCompat's menu.
package menu;

public class MenuModel{
}
