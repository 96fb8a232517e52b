/*
 * Registers two form classes for task records with the shared form registry, choosing
 * SourcingEventTaskForm or ContractTaskForm by whether the task's type is "SourcingEvent" or
 * "Contract".
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.pm.Task;

/**
 * Registers all task forms with the form registry.
 */
public class TaskFormHelper {
    public static void registerForms() {
        FormRegistry registry = FormRegistry.getInstance();
        registry.registerForm(Task.DEFINITION, Task.TYPE.isEqualTo("SourcingEvent"), SourcingEventTaskForm.class);
        registry.registerForm(Task.DEFINITION, Task.TYPE.isEqualTo("Contract"), ContractTaskForm.class);
    }
}
