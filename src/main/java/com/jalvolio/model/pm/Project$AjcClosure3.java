/*
 * Lets AspectJ around advice run Project.startTasksThatShouldNowStart_aroundBody2 on the Project
 * from run's first argument; the int result is boxed into an Integer so run can return it as an
 * Object.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Project$AjcClosure3 extends AroundClosure {
    public Project$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(
                Project.startTasksThatShouldNowStart_aroundBody2(
                        (Project) args[0]));
    }
}
